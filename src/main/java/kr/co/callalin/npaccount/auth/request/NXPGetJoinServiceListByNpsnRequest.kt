package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult

/**
 * The games the signed-in user (of this login type) plays, mobile and PC.
 */
class NXPGetJoinServiceListByNpsnRequest(loginType: Int) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/getJoinServiceListByNpsn.nx")
        setMessageBody(mapOf("memType" to loginType))
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPGetJoinServiceListByNpsnResult::class.java)
    }
}
