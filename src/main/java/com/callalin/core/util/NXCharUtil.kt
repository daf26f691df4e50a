package com.callalin.core.util

/**
 * Character helpers.
 */
object NXCharUtil {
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
