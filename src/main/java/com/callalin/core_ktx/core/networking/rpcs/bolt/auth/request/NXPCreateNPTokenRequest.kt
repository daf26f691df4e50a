package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

/**
 * Sends with the session's auth request credential, read once when the request is constructed.
 */
class NXPCreateNPTokenRequest:
    NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential) {
    override val cryptoType: NXPCryptoType get() = NXPCryptoType.PRIVATE

    /**
     * Set only after the base constructor returns, so path is valid only once construction
     * completes.
     */
    override val path:String = "/sdk/createNPToken.nx"
}
