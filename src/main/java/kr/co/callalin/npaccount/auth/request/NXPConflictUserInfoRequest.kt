/*
 * Builds a POST gateway request that sends a token with a previous guid and member type to the
 * conflictUserInfo path, and parses the reply into NXPConflictUserInfoResponse.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPConflictUserInfoResponse

internal class NXPConflictUserInfoRequest(prevMemType: Int, prevGuid: String, token: String) :
    NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/conflictUserInfo.nx")

        // prevMemType is sent as a number under "prevMemberType", so the body mixes string and
        // integer values.
        setMessageBody(
            hashMapOf(
                "token" to token,
                "prevGuid" to prevGuid,
                "prevMemberType" to prevMemType
            )
        )

        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPConflictUserInfoResponse::class.java)
    }
}
