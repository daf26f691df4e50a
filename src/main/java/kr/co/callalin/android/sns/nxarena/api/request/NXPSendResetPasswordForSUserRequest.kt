package kr.co.callalin.android.sns.nxarena.api.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import com.callalin.core.util.NXByteUtil
import io.ktor.util.encodeBase64

/**
 * Changes the password of an arena account from the current one (both base64-encoded, as the
 * sign-in sends a password).
 */
class NXPSendResetPasswordForSUserRequest(email: String, currentPassword: CharArray, newPassword: CharArray, language: String) : NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/arena/changePassword.nx")
        val passwd = NXByteUtil.charArrayToBytes(currentPassword)
        val newPasswd = NXByteUtil.charArrayToBytes(newPassword)
        setMessageBody(hashMapOf("email" to email, "passwd" to passwd.encodeBase64(), "newPasswd" to newPasswd.encodeBase64(), "language" to language))
        passwd.fill(0)
        newPasswd.fill(0)
        setMethod(NXToyRequestMethod.POST)
    }
}
