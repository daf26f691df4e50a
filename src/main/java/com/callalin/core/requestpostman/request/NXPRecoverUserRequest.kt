/*
 * Builds a POST to /sdk/recoverUserWithTicket.nx whose result is parsed as
 * NXPSignInWithTicketResponse. All setup runs in the constructor, with the ticket sent as a
 * header.
 */
package com.callalin.core.requestpostman.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import kr.co.callalin.npaccount.auth.result.NXPSignInWithTicketResponse

internal class NXPRecoverUserRequest(
    ticket: String,
    uuid: String,
    locale: String,
    appId: String,
    marketType: String
) : NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/recoverUserWithTicket.nx")
        putMessageHeader(mapOf("ias-ticket" to ticket))

        // The os value "A" and termsApiVer (the integer 2, not a string) are fixed; only locale,
        // uuid, mk and appId vary per call.
        setMessageBody(
            mapOf(
                "os" to "A",
                "locale" to locale,
                "uuid" to uuid,
                "termsApiVer" to 2,
                "mk" to marketType,
                "appId" to appId
            )
        )

        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPSignInWithTicketResponse::class.java)
    }
}
