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

    /**
     * The characters with their escape sequences (\n, \t, \r, \", \', \\, \/ and \uXXXX) turned into
     * the characters they stand for; any other backslash is kept.
     */
    @JvmStatic
    fun unescape(chars: CharArray): CharArray {
        val out = StringBuilder(chars.size)
        var i = 0
        while (i < chars.size) {
            val c = chars[i]
            if (c != '\\' || i + 1 >= chars.size) {
                out.append(c)
                i++
                continue
            }
            val next = chars[i + 1]
            val hex = if (next == 'u' && i + 5 < chars.size) String(chars, i + 2, 4).toIntOrNull(16) else null
            when {
                hex != null -> { out.append(hex.toChar()); i += 6; continue }
                next == 'n' -> out.append('\n')
                next == 't' -> out.append('\t')
                next == 'r' -> out.append('\r')
                next == '"' || next == '\'' || next == '\\' || next == '/' -> out.append(next)
                else -> out.append(c).append(next)
            }
            i += 2
        }
        return out.toString().toCharArray()
    }
}
