/*
 * Reports success by passing the stored chat session and a null error to the callback.
 */
package app.cloud

import model.ChatSession

class ResultSuccessCallbackE(
    private val callback: (ChatSession?, Throwable?) -> Unit,
    private val chatSession: ChatSession,
) : () -> Unit {
    override fun invoke() {
        callback(chatSession, null)
    }
}
