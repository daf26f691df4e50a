package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXToyCheckEmailAccountRegisteredResult

/**
 * Whether the platform's e-mail accounts hold one of this address (the e-mail sign-in's first
 * step): registered ones sign in with their password, others sign up.
 */
class NXToyIsRegisteredNPAARequest(email: String) : NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/isRegisteredNPAA.nx")
        setMessageBody(hashMapOf("email" to email))
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXToyCheckEmailAccountRegisteredResult::class.java)
    }
}
