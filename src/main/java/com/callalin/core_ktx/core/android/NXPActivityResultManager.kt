/*
 * Routes activity results to one-shot callbacks keyed by request code: register a callback before
 * starting the activity, then forward onActivityResult here. A concurrent map holds the pending
 * callbacks.
 */
package com.callalin.core_ktx.core.android

import android.content.Intent
import com.callalin.core_ktx.core.log.ToyLog
import java.util.concurrent.ConcurrentHashMap

object NXPActivityResultManager {
    private val activityResultCallbacks = ConcurrentHashMap<Int?, ActivityResultCallback?>()

    @JvmStatic
    fun getInstance() = this

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // Using remove means each callback fires at most once; a request code with no pending
        // callback is only logged.
        val activityResultCallback = activityResultCallbacks.remove(requestCode)
        ToyLog.d(message = "onActivityResult(). requestCode :$requestCode, callback :$activityResultCallback")
        activityResultCallback?.onActivityResult(requestCode, resultCode, data)
    }

    fun registerActivityResultCallback(requestCode: Int, callback: ActivityResultCallback?) {
        // A null callback is skipped, and reusing a request code replaces the pending callback.
        callback?.let { activityResultCallbacks[requestCode] = it }
    }

    fun interface ActivityResultCallback {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent)
    }
}
