package kr.co.callalin.android.sns.nxarena.api.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest

/**
 * Verifies a new arena account's e-mail address with the code sent to it; the account can sign
 * in once it is verified.
 */
class NXPVerifyArenaAccountForSignUpRequest(code: String, email: String) : NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/arena/verifySignUp.nx")
        setMessageBody(hashMapOf("email" to email, "verificationCode" to code))
        setMethod(NXToyRequestMethod.POST)
    }
}
