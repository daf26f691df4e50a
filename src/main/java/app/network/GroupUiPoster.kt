/*
 * Task that, when invoked, hands the captured chat session, which may be null, and a null error to
 * the callback on the UI thread.
 */
package app.network

import io.lorralor.sharedmodule.Platform
import model.KmmChatSession

private class GroupUiPoster(
        private val callback: (KmmChatSession?, Throwable?) -> Unit,
        private val value: KmmChatSession?

) : () -> Unit {

    override fun invoke() {
        Platform.runOnUiThread {
            callback.invoke(value, null)
        }
    }

}
