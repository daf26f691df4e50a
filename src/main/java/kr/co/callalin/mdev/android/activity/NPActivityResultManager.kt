package kr.co.callalin.mdev.android.activity

import android.content.Intent

/**
 * The SDK's screens that start an activity for a result register a callback under their request
 * code; the game's activity hands its onActivityResult on (NPAccount.onActivityResult) and the
 * callback of that code gets the result once.
 */
class NPActivityResultManager private constructor() {

    private val callbacks = HashMap<Int, ActivityResultCallback>()

    fun interface ActivityResultCallback {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    fun registerActivityResultCallback(requestCode: Int, callback: ActivityResultCallback) {
        callbacks[requestCode] = callback
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbacks.remove(requestCode)?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private val instance = NPActivityResultManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
