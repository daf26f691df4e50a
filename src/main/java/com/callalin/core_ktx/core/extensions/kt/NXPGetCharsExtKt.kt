package com.callalin.core_ktx.core.extensions.kt

import android.text.GetChars

/** Returns a [CharArray] containing all characters. */
fun GetChars.toCharArray(): CharArray {
    // Copies all length chars into a new array. An empty source gives an empty array.
    return CharArray(length).also { getChars(0, length, it, 0) }
}
