package com.callalin.platform.stat.analytics.feature.logfilter

/**
 * What is done to a header field before a log is sent: left out, replaced by its SHA-256, or
 * masked.
 */
enum class NPALogFieldFilterType {
    NPALogFieldFilterTypeExclude,
    NPALogFieldFilterTypeHashing,
    NPALogFieldFilterTypeMasking,
}
