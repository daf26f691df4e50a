/*
 * Task that, when run, gives the captured list, possibly null, to the callback on the UI thread
 * with a null error.
 */
package app.network

import io.lorralor.sharedmodule.Platform

private class ListUiPoster(
        private val callback: (List<*>?, Throwable?) -> Unit,
        private val list: List<*>?
) : () -> Unit {

    override fun invoke() {
        Platform.runOnUiThread {
            callback.invoke(list, null)
        }
    }

}
