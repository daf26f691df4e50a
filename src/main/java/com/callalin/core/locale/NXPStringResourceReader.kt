package com.callalin.core.locale

/**
 * Reads the SDK's strings in the chosen locale (or in the given one).
 */
interface NXPStringResourceReader {
    fun getString(resourceId: Int): String
    fun getString(resourceId: Int, localeCode: String): String
}
