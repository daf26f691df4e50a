/*
 * Lists crypto modes, each tied to a fixed integer code in value.
 */
package com.callalin.core_ktx.core.networking

enum class NXPCryptoType(val value: Int) {
    NONE(0), // base no encryption
    COMMON(1),
    PRIVATE(2),
    NXCOMSIGNUP(3),
}
