package kr.co.callalin.npaccount.games.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult

/**
 * The game's meta info of the given accounts (npsn values, decimal).
 */
class NXPGetGameMetaInfoListRequest(npsns: List<String>) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/getGameMetaInfoList.nx")
        setMessageBody(mapOf("npsns" to npsns))
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPGameMetaInfoListResult::class.java)
    }
}
