/*
 * Builds the bolt request that sends the mcc, mnc and birth values to the funds settlement policy
 * put endpoint under private crypto.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

/**
 * The auth credential is read from the session manager singleton once, when this request is
 * constructed, not each time it is sent.
 */
class NXPPutFundsSettlementPolicyRequest(mcc: Int, mnc: Int, birth: String) : NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential) {
    override val requestValues: Map<String, Any> = mapOf(
        "mnc" to mnc,
        "mcc" to mcc,
        "birth" to birth
    )

    override val path: String get() = "/sdk/putFundsSettlementPolicy.nx"
    override val cryptoType: NXPCryptoType get() = NXPCryptoType.PRIVATE
}
