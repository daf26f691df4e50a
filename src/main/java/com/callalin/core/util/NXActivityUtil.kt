package com.callalin.core.util

import android.app.Activity
import android.content.Context
import com.callalin.core_ktx.core.utils.NXPActivityUtil

/**
 * The older name of core_ktx NXPActivityUtil, static for Java callers, with the activity checks
 * its callers use.
 */
object NXActivityUtil {
    @JvmStatic fun getMainHandler() = NXPActivityUtil.getMainHandler()
    @JvmStatic fun runOnUiThread(action: Runnable) = NXPActivityUtil.runOnUiThread(action)

    /**
     * True for no activity or one that is finishing or destroyed.
     */
    @JvmStatic
    fun isNotRunningActivity(activity: Activity?) = activity == null || activity.isFinishing || activity.isDestroyed

    /**
     * The class name of the app's launcher activity, or null when it has none.
     */
    @JvmStatic
    fun getLauncherActivityName(context: Context): String? =
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.component?.className
}
