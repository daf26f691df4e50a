package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPToyLoginHistoryResult

/**
 * The accounts that signed in on this device (the uuid header), asked by the signed-in user.
 */
class NXPGetLoginHistoryRequest : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/getLoginHistory.nx")
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPToyLoginHistoryResult::class.java)
    }
}
