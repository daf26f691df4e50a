/*
 * Decodes the buffer's remaining bytes as UTF-8 text, advancing its position to the limit.
 */
package com.callalin.core.util

import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

fun ByteBuffer.convertToString(): String {
    return StandardCharsets.UTF_8.decode(this).toString()
}
