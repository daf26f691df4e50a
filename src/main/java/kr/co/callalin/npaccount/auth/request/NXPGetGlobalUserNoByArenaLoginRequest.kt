/*
 * Builds a public POST gateway request to getGlobalUserNoByArenaLogin. It sends an Arena user ID,
 * an already-encrypted password and device uuids, and parses the reply into
 * NXPGetGlobalUserNoByArenaLoginResponse.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPGetGlobalUserNoByArenaLoginResponse

class NXPGetGlobalUserNoByArenaLoginRequest(
    userID: String,
    encryptedPassword: String,
    uuid: String,
    uuid2: String? = null
) : NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/getGlobalUserNoByArenaLogin.nx")
        // "os" is fixed to "A" for every request, and a null uuid2 is sent as an empty string, so
        // that key is always present.
        setMessageBody(
            hashMapOf(
                "userID" to userID,
                "passwd" to encryptedPassword,
                "os" to "A",
                "uuid" to uuid,
                "uuid2" to (uuid2 ?: "")
            )
        )
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPGetGlobalUserNoByArenaLoginResponse::class.java)
    }
}
