package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import com.callalin.core.util.NXByteUtil
import io.ktor.util.encodeBase64
import kr.co.callalin.npaccount.auth.result.NXPValidateNXLoginResult

/**
 * Checks an nxcom id and password before the platform sign-in (the nxcom screen where sign-up is
 * offered); the password is sent base64-encoded, as the sign-in sends it.
 */
class NXPValidateNXLoginRequest(nexonAccountId: String, password: CharArray) : NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/validateNXLogin.nx")
        val passwd = NXByteUtil.charArrayToBytes(password)
        setMessageBody(hashMapOf("userID" to nexonAccountId, "passwd" to passwd.encodeBase64()))
        passwd.fill(0)
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPValidateNXLoginResult::class.java)
    }
}
