package kr.co.callalin.android.sns.nxarena.api.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest

/**
 * Sends the sign-up's verification code to the e-mail address of an arena account not yet
 * verified again (a new code, in the mail's language).
 */
class NXPResendVerificationCodeForArenaAccountSignUpRequest(email: String, language: String) : NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/arena/resendSignUpCode.nx")
        setMessageBody(hashMapOf("email" to email, "language" to language))
        setMethod(NXToyRequestMethod.POST)
    }
}
