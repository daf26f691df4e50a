/*
 * Task that, when run, posts the captured map, possibly null, with a null error to the callback on
 * the UI thread.
 */
package app.network

import io.lorralor.sharedmodule.Platform

private class MapUiPoster(
        private val callback: (Map<*, *>?, Throwable?) -> Unit,
        private val map: Map<*, *>?
) : () -> Unit {

    override fun invoke() {
        Platform.runOnUiThread {
            callback.invoke(map, null)
        }
    }

}
