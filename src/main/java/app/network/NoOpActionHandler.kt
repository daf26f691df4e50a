/*
 * Handler with a null session id, so no bookmark is sent; it ignores survey events.
 */
package app.network

import model.AppTestEvent
import app.cloud.ActionHandler

object NoOpActionHandler: ActionHandler {
    override val sessionId: Nothing? = null

    override fun onSurvey(event: AppTestEvent) {

    }

}
