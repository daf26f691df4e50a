/*
 * Turns a byte array into uppercase hexadecimal text, two digits per byte.
 */
package com.callalin.core_ktx.core.extensions.kt

import java.util.Locale

fun ByteArray.toHexString(
) = with(StringBuilder()) {
    for (b in this@toHexString) {
        // A negative byte such as -1 prints as FF, and an empty array yields an empty string.
        append(
            String.format(
                Locale.ENGLISH,
                "%02X",
                b
            )
        )
    }
    toString()
}
