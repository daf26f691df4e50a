/*
 * Builds the bolt request that stores an open API policy state, sent under the single key state to
 * the put endpoint under private crypto.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy.request

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPSetNexonOpenApiPolicyRequest(state: Int) : NXPBoltRequestBase(
    NXToySessionManager.getInstance().authRequestCredential
) {
    /**
     * Any int is accepted here; the NXPNexonOpenApiEnable constants name 0 as none, 1 as agree and
     * 2 as disagree.
     */
    override val requestValues: Map<String, Any> = mapOf<String, Any>(
        "state" to state
    )

    override val path: String
        get() = "/sdk/putNxOpenApiPolicy.nx"
    override val cryptoType: NXPCryptoType get() = NXPCryptoType.PRIVATE
}
