package app.crypto

import android.content.pm.PackageManager
import io.lorralor.android.apptest.MTKApplicationTracker

/**
 * The SecretBox key and nonce of the app-test user code. They are the maker's secret, not in the
 * code: the app gives them in its manifest's meta-data (lorralorUserCodeKey,
 * lorralorUserCodeNonce). Without them no user code can be made (an error).
 */
object EncryptionKeys {
    private fun metaData(name: String): String = MTKApplicationTracker.app?.run {
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.getString(name)
    } ?: error("$name is not configured")

    fun nonce() = metaData("lorralorUserCodeNonce")

    fun secretKey() = metaData("lorralorUserCodeKey")
}
