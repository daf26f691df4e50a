package kr.co.callalin.npaccount.games.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult

/**
 * Keeps the game's meta info of the signed-in account (NXPGames.setMetaInfo); answers it as kept.
 */
class NXPSetGameMetaInfoRequest(
    webEndUrl: String?,
    webStartUrl: String?,
    webStartParameters: Map<String, String>?
) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/setGameMetaInfo.nx")
        setMessageBody(
            mapOf(
                "webEndUrl" to webEndUrl,
                "webStartUrl" to webStartUrl,
                "webStartParameters" to webStartParameters
            )
        )
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPGameMetaInfoListResult::class.java)
    }
}
