package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult

/**
 * The signed-in user's URL call settings of the given placements.
 */
class NXPGetUrlCallSettingsRequest(placementIds: List<String>) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/getUrlCallSettings.nx")
        setMessageBody(mapOf("placementIds" to placementIds))
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPGetUrlCallSettingsResult::class.java)
    }
}
