/*
 * Holds the npToken returned by createNPToken; defaults give an empty ResultSet and token, and the
 * crypto type is PRIVATE, matching the request.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

data class NXPCreateNPTokenResponse(
    val result: ResultSet = ResultSet()
): NXPBoltResponseBase() {
    data class ResultSet(val npToken: String = "")

    override val cryptoType: NXPCryptoType get() = NXPCryptoType.PRIVATE
}
