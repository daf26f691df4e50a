/*
 * Runs work on Android's main thread: runOnUiThread calls the action directly when already on the
 * main looper, and otherwise posts it through a main-looper Handler that is created on first use.
 */
package com.callalin.core_ktx.core.utils

import android.os.Handler
import android.os.Looper

object NXPActivityUtil {

    private var mainHandler: Handler? = null

    fun getMainHandler(): Handler {
        if (mainHandler == null) {
            synchronized(NXPActivityUtil::class.java) {
                mainHandler = Handler(Looper.getMainLooper())
            }
        }
        return mainHandler!!
    }

    fun runOnUiThread(action: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run()
        } else {
            getMainHandler().post(action)
        }
    }
}
