package com.callalin.platform.stat.analytics.util

object NPAEmptyUtil {
    @JvmStatic
    fun isNull(value: Any?) = value == null

    @JvmStatic
    fun isNullOrEmpty(value: String?) = value.isNullOrEmpty()
}
