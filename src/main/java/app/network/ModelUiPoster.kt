/*
 * Task that, on invoke, schedules the callback on the UI thread with the captured chat session and
 * a null throwable.
 */
package app.network

import io.lorralor.sharedmodule.Platform
import model.KmmChatSession

private class ModelUiPoster(
        private val callback: (KmmChatSession?, Throwable?) -> Unit,
        private val model: KmmChatSession?

) : () -> Unit {

    override fun invoke() {
        Platform.runOnUiThread {
            callback.invoke(model, null)
        }
    }

}
