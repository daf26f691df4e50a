package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult

/**
 * The game accounts linked to the given users of a provider (login type), one entry per user.
 */
class NXToyGetNPSNsRequest(memType: Int, memIDs: List<String?>) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/getNPSNs.nx")
        setMessageBody(mapOf("memType" to memType, "memIDs" to memIDs))
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXToyNPSNsResult::class.java)
    }
}
