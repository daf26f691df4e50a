/*
 * Starts a single background thread named NXLog the first time it is accessed, and hands out a
 * Handler that posts to that thread's looper.
 */
package com.callalin.platform.stat

import android.os.Handler
import android.os.HandlerThread

object NXPNXLogThreadHandler {
    private val nxlogHandler: Handler by lazy {
        val threadHandler = HandlerThread("NXLog")
        threadHandler.start()
        Handler(threadHandler.looper)
    }

    internal fun getNxlogHandler(): Handler = nxlogHandler
}
