package com.callalin.core.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager

object NXApplicationUtil {
    /**
     * True while one of the app's processes is in the foreground.
     */
    @JvmStatic
    fun isRunningForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.runningAppProcesses?.any {
            it.processName == context.packageName &&
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } ?: false
    }

    @JvmStatic
    fun getApplicationName(context: Context): String =
        context.packageManager.getApplicationLabel(context.applicationInfo).toString()

    /**
     * A boolean meta-data value of the app's manifest; false when absent.
     */
    @JvmStatic
    fun getAppMetaDataTypeBoolean(context: Context, key: String): Boolean =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getBoolean(key, false) ?: false
}
