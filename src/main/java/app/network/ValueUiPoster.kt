/*
 * Wraps a callback and a nullable chat session; when run, it queues the callback on the UI thread,
 * passing the session and no error.
 */
package app.network

import io.lorralor.sharedmodule.Platform
import model.KmmChatSession

private class ValueUiPoster(
        private val callback: (KmmChatSession?, Throwable?) -> Unit,
        private val value: KmmChatSession?

) : () -> Unit {

    override fun invoke() {
        Platform.runOnUiThread {
            callback.invoke(value, null)
        }
    }

}
