/*
 * Produces a user code for a user id on a background coroutine scope and returns it through either
 * a callback or a suspend call. Both entry points share resolveUserCode. It picks the platform
 * token, null, or a libsodium secretbox encryption of the id and the current epoch seconds,
 * Base64-encoded.
 */
package app.network

import app.crypto.EncryptionKeys
import app.model.SystemType
import com.ionspin.kotlin.crypto.LibsodiumInitializer
import com.ionspin.kotlin.crypto.secretbox.SecretBox
import com.ionspin.kotlin.crypto.util.Base64Variants
import com.ionspin.kotlin.crypto.util.LibsodiumUtil
import com.ionspin.kotlin.crypto.util.encodeToUByteArray
import io.lorralor.sharedmodule.Platform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal object UserCodeEncryptor {

    /**
     * Shared scope on the default dispatcher; nothing here cancels it, so launched work can
     * outlive the callers.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Default)

    fun getEncryptedUserCode(
        userId: String?,
        callback: (userCode: String?) -> Unit
    ) {
        scope.launch {
            val userCode = try {
                resolveUserCode(userId)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            callback(userCode)
        }
    }

    suspend fun getEncryptedUserCode(
        userId: String?
    ): String? = suspendCoroutine { continuation ->
        scope.launch {
            try {
                continuation.resume(resolveUserCode(userId))
            } catch (e: Throwable) {
                e.printStackTrace()
                // Unlike the callback variant, the error reaches the suspended caller as an
                // exception.
                continuation.resumeWithException(e)
            }
        }
    }

    // Without libsodium the NP token is used as is; app builds and a missing user id yield no code.
    private suspend fun resolveUserCode(
        userId: String?
    ): String? {
        return when {
            Platform.useLibsodium.not() -> SdkState.nexon_np_token
            userId == null || SdkState.systemType == SystemType.APP -> null
            else -> encryptUserCode(userId)
        }
    }

    @OptIn(ExperimentalUnsignedTypes::class)
    private suspend fun encryptUserCode(userId: String): String {
        val nonce: UByteArray = EncryptionKeys.nonce().encodeToUByteArray()
        val key: UByteArray = EncryptionKeys.secretKey().encodeToUByteArray()

        // Libsodium must be initialized before the SecretBox call below.
        LibsodiumInitializer.initialize()

        val timestamp: Instant = Clock.System.now()
        // For example, user id abc at epoch second 100 gives abc**100.
        val userCode = "$userId**${timestamp.epochSeconds}"
        val message = userCode.encodeToUByteArray()
        val cipherText = SecretBox.easy(message, nonce, key)

        // The ciphertext is the authentication tag followed by the encrypted message, encoded as
        // standard padded Base64.
        return LibsodiumUtil.toBase64(cipherText, Base64Variants.ORIGINAL)
    }
}
