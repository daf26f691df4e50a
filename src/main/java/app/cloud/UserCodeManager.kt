/*
 * Produces the user code sent to the cloud, either as a token read from AppConfig or as the code
 * plus a timestamp sealed with a libsodium secret box and Base64-encoded. DeviceInfo.useLibsodium
 * and AppConfig.systemType decide which path applies. Both public entry points run resolveUserCode
 * on one shared background scope. The suspend variant passes failures on to its caller, while the
 * callback variant reports them as null.
 */
package app.cloud

import app.interview.status.DeviceInfo
import app.keys.ApiKeyProvider
import app.system.SystemType
import app.time.Clock
import com.ionspin.kotlin.crypto.LibsodiumInitializer
import com.ionspin.kotlin.crypto.secretbox.SecretBox
import com.ionspin.kotlin.crypto.util.Base64Variants
import com.ionspin.kotlin.crypto.util.LibsodiumUtil
import com.ionspin.kotlin.crypto.util.encodeToUByteArray
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object UserCodeManager {

    /**
     * Both entry points launch on this scope, and the code here never cancels it.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Default)

    private suspend fun resolveUserCode(userCode: String?): String? =
        if (!DeviceInfo.useLibsodium) {
            AppConfig.nexon_np_token
        } else {
            // With libsodium on, a null code or the APP system type yields null rather than an
            // encrypted value.
            if (userCode != null && AppConfig.systemType != SystemType.APP) {
                makeCode(userCode)
            } else {
                null
            }
        }

    // from userCode and timestamp,  apiKey and apiSecret using libsodium

    private suspend fun makeCode(rawCode: String): String? {
        val secrets = ApiKeyProvider
            .instance
        val nonce = secrets
            .apiSecret()
            .encodeToUByteArray()

        val secret = secrets
            .apiKey()
            .encodeToUByteArray()

        // Runs on every call, before SecretBox.easy uses the library.
        LibsodiumInitializer.initialize()

        val now: Long = Clock.SystemClock2.now().epochSeconds
        // For example, code abc at epoch second 1700000000 becomes abc**1700000000, so the sealed
        // output changes from one second to the next.
        val message = "$rawCode**$now"
        val messageByteArray = message.encodeToUByteArray()
        val sbox = SecretBox.easy(
            message = messageByteArray,
            nonce = nonce,
            key = secret
        )

        val enc64 = LibsodiumUtil.toBase64(sbox, Base64Variants.ORIGINAL)

        return enc64
    }

    suspend fun getEncryptedUserCode(
        userCode: String?,
    ): String? {
        // Runs on the manager's own scope and hands the result back to the caller
        return suspendCoroutine { continuation ->
            scope.launch {
                try {
                    val result = resolveUserCode(userCode)
                    // The value computed on the manager's scope resumes the suspended caller; a
                    // failure is printed and then rethrown to that caller.
                    continuation.resume(result)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    continuation.resumeWithException(e)
                }
            }
        }
    }

    fun getEncryptedUserCode(
        userCode: String?,
        callback: (String?) -> Unit
    ) {
        scope.launch {
            val result = try {
                resolveUserCode(userCode)
            } catch (e: Throwable) {
                e.printStackTrace()
                // Errors become null here, so a callback cannot tell a failure apart from the null
                // results of resolveUserCode.
                null
            }
            callback(result)
        }
    }
}
