package com.callalin.core.util

import android.content.Context
import android.content.pm.PackageManager

object NXToyApplicationInfoUtil {
    /**
     * How many accounts the in-app account switch keeps: the manifest meta-data
     * "inAppChangeAccountCount", 0 when absent.
     */
    @JvmStatic
    fun getInAppChangeAccountCount(context: Context): Int =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getInt("inAppChangeAccountCount", 0) ?: 0
}
