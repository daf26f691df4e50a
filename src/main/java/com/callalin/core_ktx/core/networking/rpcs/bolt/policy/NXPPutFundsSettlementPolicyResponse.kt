/*
 * Holds the reply to the funds settlement policy put; result stays null unless a ResultSet is
 * passed in.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy

import com.callalin.core.push.NXPPolicy
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

class NXPPutFundsSettlementPolicyResponse(val result: ResultSet? = null): NXPBoltResponseBase() {
    override val cryptoType: NXPCryptoType get() = NXPCryptoType.PRIVATE
    
    /**
     * Both fields have defaults, so ResultSet() holds an empty NXPPolicy with isSubscription 0.
     */
    data class ResultSet (
        @ExcludeFromDocs
        var policy: NXPPolicy = NXPPolicy(),
        @ExcludeFromDocs
        var isSubscription: Int = 0
    )
}
