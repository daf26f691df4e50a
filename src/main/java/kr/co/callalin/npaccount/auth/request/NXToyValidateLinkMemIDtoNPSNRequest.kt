package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager

/**
 * Whether the user of a provider (login type) may be linked to the signed-in account: INVALID_NPSN when it is linked to another one.
 */
class NXToyValidateLinkMemIDtoNPSNRequest(memType: Int, memID: String?) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/validateLinkMemIDtoNPSN.nx")
        setMessageBody(mapOf("memType" to memType, "memID" to memID))
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXToyResult::class.java)
    }
}
