/*
 * Gates logcat output behind one flag: each of the five level methods writes under a fixed tag
 * only when the flag is set. The flag starts off and only initLogcatLevel can turn it on, so every
 * message logged before that call is dropped.
 */
package com.callalin.platform.stat.analytics.util

import android.content.pm.PackageManager
import android.util.Log
import com.callalin.core.util.NXPackageUtil

object NPALogger {
    private val NXLOG_TAG = "[NXLog]"

    private var DEBUG_FLAG = false

    /**
     * 디버그 유틸 함수
     *
     */
    @JvmStatic
    fun v(message: String) {
        if (DEBUG_FLAG) Log.v(NXLOG_TAG, message)
    }

    /**
     * 디버그 유틸 함수
     *
     */
    @JvmStatic
    fun d(message: String) {
        if (DEBUG_FLAG) Log.d(NXLOG_TAG, message)
    }

    /**
     * 디버그 유틸 함수
     *
     */
    @JvmStatic
    fun i(message: String) {
        if (DEBUG_FLAG) Log.i(NXLOG_TAG, message)
    }

    /**
     * 디버그 유틸 함수
     *
     */
    @JvmStatic
    fun w(message: String) {
        if (DEBUG_FLAG) Log.w(NXLOG_TAG, message)
    }

    /**
     * 디버그 유틸 함수
     *
     */
    @JvmStatic
    fun e(message: String) {
        if (DEBUG_FLAG) Log.e(NXLOG_TAG, message)
    }


    @JvmStatic
    fun initLogcatLevel(packageManager: PackageManager?) {
        if (packageManager != null) {
            if (NXPackageUtil.isToyControllerAppInstalled(packageManager)) {
                // Nothing here ever clears the flag, so once logging is on it stays on; a null
                // manager leaves the flag unchanged.
                DEBUG_FLAG = true
            }
        }
    }
}
