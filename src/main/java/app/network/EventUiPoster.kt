/*
 * Task that, when run, posts the stored chat session to the callback on the UI thread with no
 * error.
 */
package app.network

import io.lorralor.sharedmodule.Platform
import model.KmmChatSession

private class EventUiPoster(
        private val callback: (KmmChatSession?, Throwable?) -> Unit,
        private val value: KmmChatSession?

) : () -> Unit {

    override fun invoke() {
        Platform.runOnUiThread {
            callback.invoke(value, null)
        }
    }

}
