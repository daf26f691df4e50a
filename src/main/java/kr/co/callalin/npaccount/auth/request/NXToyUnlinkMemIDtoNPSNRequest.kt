package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager

/**
 * Takes the link between the signed-in account and its user of a provider (login type) away.
 */
class NXToyUnlinkMemIDtoNPSNRequest(memType: Int, memID: String?) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/unlinkMemIDtoNPSN.nx")
        setMessageBody(mapOf("memType" to memType, "memID" to memID))
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXToyResult::class.java)
    }
}
