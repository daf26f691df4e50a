/*
 * Serves as the base for Bolt responses, which are also `NXPError`s so that `errorCode` can be
 * checked. It decrypts with the COMMON type, taking the key from the current session's credential
 * npsn.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.interfaces.NXPDecryptable

abstract class NXPBoltResponseBase : NXPError(), NXPDecryptable {

    /* ==================== Encryption ==================== */
    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.COMMON

    /**
     * This is a getter, so the key comes from the session each time it is read, not from the
     * request that produced the response.
     */
    override val cryptoKey: Long?
        get() =
            NXToySessionManager.getInstance().getAuthRequestCredential().npsn
}
