/*
 * Invoking this task posts the stored untyped list and a null throwable to the callback via the UI
 * thread.
 */
package app.network

import io.lorralor.sharedmodule.Platform

private class ListingUiPoster(
        private val callback: (List<*>?, Throwable?) -> Unit,
        private val list: List<*>?
) : () -> Unit {

    override fun invoke() {
        Platform.runOnUiThread {
            callback.invoke(list, null)
        }
    }

}
