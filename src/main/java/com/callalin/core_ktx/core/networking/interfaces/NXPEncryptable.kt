package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.networking.NXPCryptoType

/**
 * A request whose data is encrypted with cryptoType (and cryptoKey for the per-user type).
 */
interface NXPEncryptable {
    val cryptoType: NXPCryptoType
    val cryptoKey: Long?
}
