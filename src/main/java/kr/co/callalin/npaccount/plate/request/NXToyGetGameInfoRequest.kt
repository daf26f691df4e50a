package kr.co.callalin.npaccount.plate.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult

/**
 * The game's information: title, age rating and its content fields, the company.
 */
class NXToyGetGameInfoRequest : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/getGameInfo.nx")
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXToyGameInfoResult::class.java)
    }
}
