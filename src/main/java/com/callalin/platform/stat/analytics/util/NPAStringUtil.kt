package com.callalin.platform.stat.analytics.util

import java.util.Locale

object NPAStringUtil {
    fun formatWithUSLocale(format: String, vararg args: Any?) = String.format(Locale.US, format, *args)
}
