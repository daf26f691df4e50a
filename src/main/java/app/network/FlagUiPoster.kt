/*
 * Task that, when run, reports true with no error to the callback on the UI thread.
 */
package app.network

import io.lorralor.sharedmodule.Platform

private class FlagUiPoster(private val callback: (Boolean, Throwable?) -> Unit) : () -> Unit {

    override fun invoke() {
        Platform.runOnUiThread {
            callback.invoke(true, null)
        }
    }

}
