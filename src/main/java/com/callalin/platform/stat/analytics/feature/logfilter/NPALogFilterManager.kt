package com.callalin.platform.stat.analytics.feature.logfilter

import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

/**
 * The header fields the game filters (NXPNXLog presets them from the app's configuration).
 */
object NPALogFilterManager {
    private val filters = ConcurrentHashMap<String, NPALogFieldFilterType>()

    /**
     * False for an empty field name or one already filtered another way.
     */
    fun addFilterKey(field: String?, filterType: NPALogFieldFilterType?): Boolean {
        if (field.isNullOrEmpty() || filterType == null) return false
        return (filters.putIfAbsent(field, filterType) ?: filterType) == filterType
    }

    /**
     * A copy of the header with each filtered field left out, hashed or masked.
     */
    fun filterCommonLogHeader(header: Map<String, Any?>): MutableMap<String?, Any?> {
        val filtered = LinkedHashMap<String?, Any?>()
        header.forEach { (key, value) ->
            when (filters[key]) {
                NPALogFieldFilterType.NPALogFieldFilterTypeExclude -> Unit
                NPALogFieldFilterType.NPALogFieldFilterTypeHashing -> filtered[key] = value?.let { sha256(it.toString()) }
                NPALogFieldFilterType.NPALogFieldFilterTypeMasking -> filtered[key] = value?.let { "*".repeat(it.toString().length) }
                null -> filtered[key] = value
            }
        }
        return filtered
    }

    private fun sha256(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
        .joinToString("") { "%02x".format(it) }
}
