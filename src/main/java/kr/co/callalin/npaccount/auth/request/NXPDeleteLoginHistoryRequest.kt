package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager

/**
 * Takes the signed-in user out of the login history of this device (the uuid header).
 */
class NXPDeleteLoginHistoryRequest : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/deleteLoginHistory.nx")
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXToyResult::class.java)
    }
}
