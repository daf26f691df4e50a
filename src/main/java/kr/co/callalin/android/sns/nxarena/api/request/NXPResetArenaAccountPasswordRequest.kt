package kr.co.callalin.android.sns.nxarena.api.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import com.callalin.core.util.NXByteUtil
import io.ktor.util.encodeBase64

/**
 * Resets the password of an arena account with the code sent to its e-mail address; the new
 * password goes base64-encoded, as the sign-in sends it.
 */
class NXPResetArenaAccountPasswordRequest(email: String, code: String, newPassword: CharArray, language: String) : NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/arena/resetPassword.nx")
        val passwd = NXByteUtil.charArrayToBytes(newPassword)
        setMessageBody(hashMapOf("email" to email, "verificationCode" to code, "newPasswd" to passwd.encodeBase64(), "language" to language))
        passwd.fill(0)
        setMethod(NXToyRequestMethod.POST)
    }
}
