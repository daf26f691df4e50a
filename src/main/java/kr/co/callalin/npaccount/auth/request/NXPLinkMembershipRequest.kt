/*
 * Builds a public POST gateway request to linkMembership. It carries the current member ID and
 * type along with the previous guid and member ID, and parses the reply into
 * NXPLinkMembershipResponse.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPLinkMembershipResponse

class NXPLinkMembershipRequest(
    memberID: String,
    memType: Int,
    prevGuid: String,
    prevMemberID: String
) : NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/linkMembership.nx")

        // The keys spell "memberId" and "prevMemberId" with a lowercase d, unlike the parameter
        // names; memType goes in as an integer.
        setMessageBody(
            hashMapOf(
                "memberId" to memberID,
                "memType" to memType,
                "prevGuid" to prevGuid,
                "prevMemberId" to prevMemberID
            )
        )

        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPLinkMembershipResponse::class.java)
    }
}
