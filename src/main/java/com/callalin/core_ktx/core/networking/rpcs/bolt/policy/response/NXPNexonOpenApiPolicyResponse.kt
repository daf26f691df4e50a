/*
 * Carries the open API policy reply as an NXPNexonOpenApiEnable, null when none is passed in, and
 * declares private crypto like its requests.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy.response

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.model.NXPNexonOpenApiEnable
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPNexonOpenApiPolicyResponse(
    val result: NXPNexonOpenApiEnable? = null
) : NXPBoltResponseBase() {
    override val cryptoType: NXPCryptoType get() = NXPCryptoType.PRIVATE
}
