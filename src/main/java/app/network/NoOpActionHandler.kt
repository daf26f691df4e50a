package app.network

import model.AppTestEvent

/**
 * Default handler: with no session id bookmarks are skipped, and survey events are dropped.
 */
object NoOpActionHandler: ActionHandler {
    override fun getSessionId(): Nothing? = null

    override fun onSurvey(event: AppTestEvent) {

    }

}
