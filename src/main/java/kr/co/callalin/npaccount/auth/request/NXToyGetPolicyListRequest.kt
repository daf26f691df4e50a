package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult

/**
 * The policies shown to the signed-in user in the country of the network (mcc, mnc).
 */
class NXToyGetPolicyListRequest(mcc: Int, mnc: Int) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.PRIVATE, NXToyCryptoType.PRIVATE
) {
    init {
        addPathToHttpURL("/sdk/getPolicyList.nx")
        setMessageBody(mapOf("mcc" to mcc, "mnc" to mnc))
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXToyGetPolicyListResult::class.java)
    }
}
