/*
 * Builds a POST gateway request to the sendCodeByEmail path, sending an email, the locale under
 * "language" and a uuid, and parses the reply into NXPArenaSendCodeByEmailResponse.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaSendCodeByEmailResponse

internal class NXPArenaSendCodeByEmailRequest(email: String, locale: String, uuid: String? = null) : NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/arena/sendCodeByEmail.nx")
        // A null uuid is sent as an empty string, so all three keys are always present.
        setMessageBody(
            hashMapOf(
                "email" to email, "language" to locale, "uuid" to (
                        uuid
                            ?: ""
                        )
            )
        )
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPArenaSendCodeByEmailResponse::class.java)
    }
}
