package com.callalin.core_ktx.core.extensions

import java.util.Locale

/**
 * 해당 [ByteArray]의 모든 요소를 Hex String 으로 변환
 * @return making hex string from each element in the [ByteArray]
 */
fun ByteArray.toHexString(): String {
    // Each byte becomes two uppercase digits, e.g. -1 gives "FF", 10 gives "0A".
    return joinToString("") { String.format(Locale.ENGLISH, "%02X", it) }
}
