package kr.co.callalin.npaccount.policy.impl

import android.content.Context
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPPutFundsSettlementPolicyResponse
import com.callalin.core_ktx.policy.NXPFundsSettlement
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult
import kr.co.callalin.npaccount.policy.interfaces.NXPFundsSettlementPolicy
import kr.co.callalin.toy.listener.NPListener

/**
 * The funds-settlement policy on the Bolt server; the birthday goes out through the newer layer's
 * NXPFundsSettlement.
 */
class NXPFundsSettlementPolicyImplV2 : NXPFundsSettlementPolicy {
    override fun getPolicy(context: Context, listener: NPListener?) {
        val (mcc, mnc) = networkCodes(context)
        postPolicyRequest("/sdk/getFundsSettlementPolicy.nx", mapOf("mcc" to mcc, "mnc" to mnc), NXToyFundsSettlementPolicyResult::class.java, listener)
    }

    override fun putPolicy(context: Context, birth: String?, listener: NPListener?) {
        val (mcc, mnc) = networkCodes(context)
        NXPFundsSettlement.putFundsSettlementPolicy(mcc, mnc, birth.orEmpty(), object : NXPNetworkCallback<NXPPutFundsSettlementPolicyResponse> {
            override fun onSuccess(response: NXPPutFundsSettlementPolicyResponse) {
                listener?.onResult(NXToyFundsSettlementPolicyResult().apply {
                    result.policy = response.result?.policy
                    result.isSubscription = response.result?.isSubscription ?: 0
                })
            }

            override fun onFailure(nxpError: NXPError) {
                listener?.onResult(NXToyFundsSettlementPolicyResult(nxpError.errorCode, nxpError.errorText, nxpError.errorDetail))
            }
        })
    }
}
