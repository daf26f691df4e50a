/*
 * Hands the held chat session list and a null error to the callback for success.
 */
package app.cloud

import model.ChatSession

class ListSuccessCallbackB(
    private val callback: (List<ChatSession>, Throwable?) -> Unit,
    private val chatSessions: List<ChatSession>,
) : () -> Unit {
    override fun invoke() {
        callback(chatSessions, null)
    }
}
