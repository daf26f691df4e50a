/*
 * Builds the bolt request that fetches the open API policy; it does not override requestValues,
 * and the credential is read from the session manager at construction.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy.request

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPGetNexonOpenApiPolicyRequest : NXPBoltRequestBase(
    NXToySessionManager.getInstance().authRequestCredential
) {
    override val path: String get() = "/sdk/getNxOpenApiPolicy.nx"
    override val cryptoType: NXPCryptoType get() = NXPCryptoType.PRIVATE
}
