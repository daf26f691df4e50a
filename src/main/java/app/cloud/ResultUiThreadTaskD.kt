/*
 * When invoked, posts a ResultSuccessCallbackD to the UI thread through DeviceInfo, so the
 * callback gets the chat session on that thread.
 */
package app.cloud

import app.interview.status.DeviceInfo
import model.ChatSession

class ResultUiThreadTaskD(
    private val callback: (ChatSession?, Throwable?) -> Unit,
    private val chatSession: ChatSession,
) : () -> Unit {
    override fun invoke() {
        DeviceInfo.runOnUiThread(
            ResultSuccessCallbackD(
                callback = callback,
                chatSession = chatSession,
            ),
        )
    }
}
