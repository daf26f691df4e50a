package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPGetExposureLoginHistoryResult

/**
 * Whether the signed-in user shows in the login history of the devices it signs in on.
 */
class NXPGetExposureLoginHistoryRequest : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/getExposureLoginHistory.nx")
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPGetExposureLoginHistoryResult::class.java)
    }
}
