package kr.co.callalin.android.sns.nxarena.api.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest

/**
 * Sends a code for resetting the password of the arena account of the e-mail address to that
 * address (in the mail's language).
 */
class NXPSendVerificationCodeForArenaAccountResetPasswordRequest(email: String, language: String) : NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/arena/sendResetPasswordCode.nx")
        setMessageBody(hashMapOf("email" to email, "language" to language))
        setMethod(NXToyRequestMethod.POST)
    }
}
