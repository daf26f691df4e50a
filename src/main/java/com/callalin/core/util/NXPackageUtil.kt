package com.callalin.core.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import com.callalin.core_ktx.core.log.NXPLogManager

object NXPackageUtil {
    @JvmStatic fun getApplicationId(context: Context): String = context.packageName

    @JvmStatic
    fun getAppVersionCode(context: Context): Int =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()

    /**
     * False when the package is not installed or is disabled.
     */
    @JvmStatic
    fun isAppEnabled(packageManager: PackageManager, packageName: String): Boolean = try {
        packageManager.getApplicationInfo(packageName, 0).enabled
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun isToyControllerAppInstalled(packageManager: PackageManager) = NXPLogManager.isToyControllerAppInstalled(packageManager)
}
