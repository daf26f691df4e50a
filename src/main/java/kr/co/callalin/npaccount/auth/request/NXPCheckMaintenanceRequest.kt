package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.internal.CheckMaintenanceResult

/**
 * Asks whether the game server is under maintenance: the server is the one of the
 * x-game-server-code header (NXPGames.gameServerCode), the user the signed-in one.
 */
class NXPCheckMaintenanceRequest : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential,
    NXToyCryptoType.COMMON,
    NXToyCryptoType.COMMON
) {

    init {
        addPathToHttpURL("/sdk/checkMaintenance.nx")
        setMethod(NXToyRequestMethod.POST)
        setResultClass(CheckMaintenanceResult::class.java)
    }
}
