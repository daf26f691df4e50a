package com.callalin.core.util

import android.util.Base64
import com.callalin.core_ktx.core.extensions.hexStringToBytes

object NXByteUtil {
    /** The chars in UTF-8. */
    @JvmStatic fun charArrayToBytes(chars: CharArray): ByteArray = String(chars).toByteArray(Charsets.UTF_8)

    @JvmStatic fun base64Decode(encoded: String): ByteArray = Base64.decode(encoded, Base64.DEFAULT)

    @JvmStatic fun HexStringToBytes(hex: String): ByteArray = hex.hexStringToBytes()
}
