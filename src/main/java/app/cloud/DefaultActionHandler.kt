/*
 * Fallback handler with no session id, so bookmarks go unreported, and surveys are ignored.
 */
package app.cloud

import model.KmmAppTestEvent

internal object DefaultActionHandler : ActionHandler {
    override val sessionId: Nothing?
        get() = null

    override fun onSurvey(event: KmmAppTestEvent) {
        // ignore
    }
}
