/*
 * Defines the getEventKeys call, which uses the COMMON crypto type.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.request

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltV2RequestBase

/**
 * The auth credential is read from the session manager singleton each time an instance is
 * constructed, not when the request is sent.
 */
class NXPGetEventKeysRequest :
    NXPBoltV2RequestBase(NXToySessionManager.getInstance().authRequestCredential) {

    override fun getEndPoint(): String {
            return "getEventKeys"
        }

    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.COMMON
}
