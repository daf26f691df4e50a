/*
 * Builds a funds-settlement policy request from the mcc, mnc and birth values and enqueues it on a
 * new Bolt request manager. The result arrives later on the caller's listener, parsed as the put
 * response type.
 */
package com.callalin.core_ktx.policy

import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPPutFundsSettlementPolicyRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPPutFundsSettlementPolicyResponse

object NXPFundsSettlement {
    fun putFundsSettlementPolicy(
        mcc: Int,
        mnc: Int,
        birth: String,
        listener: NXPNetworkCallback<NXPPutFundsSettlementPolicyResponse>,
    ) {
        val request =
            NXPPutFundsSettlementPolicyRequest(mcc, mnc, birth)
        val requestManager = NXPBoltRequestManager()
        requestManager.enqueue(request, NXPPutFundsSettlementPolicyResponse::class.java, listener)
    }
}
