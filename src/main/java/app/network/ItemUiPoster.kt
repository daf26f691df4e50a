/*
 * Captures a callback and a nullable chat session; invoking it schedules the callback on the UI
 * thread with that session and no error.
 */
package app.network

import io.lorralor.sharedmodule.Platform
import model.KmmChatSession

private class ItemUiPoster(
        private val callback: (KmmChatSession?, Throwable?) -> Unit,
        private val value: KmmChatSession?

) : () -> Unit {

    override fun invoke() {
        Platform.runOnUiThread {
            callback.invoke(value, null)
        }
    }

}
