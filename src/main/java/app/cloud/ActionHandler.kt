/*
 * Receives survey events from EventRouter and supplies the session id for bookmark reports.
 */
package app.cloud

import model.KmmAppTestEvent

interface ActionHandler {
    val sessionId: String?

    fun onSurvey(event: KmmAppTestEvent): Unit
}
