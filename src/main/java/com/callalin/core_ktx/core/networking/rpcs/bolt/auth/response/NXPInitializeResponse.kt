/*
 * Wraps an NXPInitialize result, which is null by default, and declares crypto type NONE rather
 * than the PRIVATE used by the token response.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.model.NXPInitialize

data class NXPInitializeResponse(val result: NXPInitialize? = null) : NXPBoltResponseBase() {
    override val cryptoType: NXPCryptoType get() = NXPCryptoType.NONE
}
