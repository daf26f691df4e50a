/*
 * When invoked, posts a ListSuccessCallbackB to the UI thread via DeviceInfo, delivering the chat
 * session list to the callback on that thread.
 */
package app.cloud

import app.interview.status.DeviceInfo
import model.ChatSession

class ListUiThreadTaskB(
    private val callback: (List<ChatSession>, Throwable?) -> Unit,
    private val chatSessions: List<ChatSession>,
) : () -> Unit {
    override fun invoke() {
        DeviceInfo.runOnUiThread(
            ListSuccessCallbackB(
                callback = callback,
                chatSessions = chatSessions,
            ),
        )
    }
}
