package com.callalin.core.util

import android.text.GetChars
import com.callalin.core_ktx.core.extensions.toCharArray

/**
 * Secrets as char arrays, which the caller can wipe once used (a String can't be).
 */
object NXCharUtil {
    /** The characters of the text (an Editable), in a new array. */
    @JvmStatic
    fun getChars(text: GetChars): CharArray = text.toCharArray()

    @JvmStatic
    fun equals(first: CharArray?, second: CharArray?): Boolean = first.contentEquals(second)

    /** The UTF-8 bytes as characters (a decoded secret). */
    @JvmStatic
    fun toCharArray(bytes: ByteArray): CharArray = String(bytes, Charsets.UTF_8).toCharArray()

    @JvmStatic
    fun isNullOrEmpty(chars: CharArray?): Boolean = chars == null || chars.isEmpty()

    @JvmStatic
    fun isNotEmpty(chars: CharArray?): Boolean = !isNullOrEmpty(chars)
}
