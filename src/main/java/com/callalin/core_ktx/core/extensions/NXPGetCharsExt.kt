package com.callalin.core_ktx.core.extensions

import android.text.GetChars

/**
 * [CharArray]로 변환.
 * @return Converted [CharArray]
 */
fun GetChars.toCharArray(): CharArray {
    val chars = CharArray(length)
    // Copies the whole content from index 0 into a same-sized array.
    getChars(0, length, chars, 0)
    return chars
}
