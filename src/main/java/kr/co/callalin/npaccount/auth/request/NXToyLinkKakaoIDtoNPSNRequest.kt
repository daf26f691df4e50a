package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager

/**
 * Links the messenger user (its player id and member key) to the signed-in account.
 */
class NXToyLinkKakaoIDtoNPSNRequest(
    memType: Int,
    memID: String?,
    memberKey: String?
) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/linkKakaoIDtoNPSN.nx")
        setMessageBody(mapOf("memType" to memType, "memID" to memID, "memberKey" to memberKey))
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXToyResult::class.java)
    }
}
