package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import com.callalin.core.util.NXByteUtil
import com.callalin.platform.auth.model.NXPArena2FAAuthenticationInfo
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPTurnstileVerificationInfo
import io.ktor.util.encodeBase64
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

/**
 * Signs in to the platform with what a provider handed over. The device (uuid header) and, when a
 * user is signed in, that user (npsn header) travel in the headers; the platform finds or makes
 * the user of these credentials and issues its token.
 */
internal class NXToySignInRequest(authInfo: NXPProviderAuthenticationInfo) : NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/signIn.nx")
        // The secret is sent base64-encoded, as the security-info requests send a password.
        val passwd = authInfo.passwordChars?.let { NXByteUtil.charArrayToBytes(it) } ?: ByteArray(0)
        setMessageBody(
            hashMapOf(
                "memType" to authInfo.loginType,
                "userID" to (authInfo.id ?: ""),
                "passwd" to passwd.encodeBase64(),
                "email" to (authInfo.email ?: ""),
                "cfToken" to ((authInfo as? NXPTurnstileVerificationInfo)?.cfToken ?: "")
            ) + if (authInfo is NXPArena2FAAuthenticationInfo) {
                // What a passed second factor gave (NXPArena2FAProvider).
                mapOf("securityToken" to authInfo.securityToken, "deviceIdentifier" to authInfo.deviceIdentifier, "platformUserId" to authInfo.platformUserId)
            } else emptyMap()
        )
        passwd.fill(0)
        setMethod(NXToyRequestMethod.POST)
        setResultClass(ToyLoginResult::class.java)
    }
}
