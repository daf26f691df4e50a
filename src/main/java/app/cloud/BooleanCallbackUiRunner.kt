/*
 * When invoked, posts the callback with true and no error onto the UI thread.
 */
package app.cloud

import app.interview.status.DeviceInfo

class BooleanCallbackUiRunner(private val callback: (Boolean, Throwable?) -> Unit) : () -> Unit {
    override fun invoke() {
        DeviceInfo.runOnUiThread {
            callback.invoke(true, null)
        }
    }
}
