package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.networking.NXPCryptoType

/**
 * A response whose body is decrypted with cryptoType (and cryptoKey for the per-user type).
 */
interface NXPDecryptable {
    val cryptoType: NXPCryptoType
    val cryptoKey: Long?
}
