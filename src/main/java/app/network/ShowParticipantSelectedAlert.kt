/*
 * Shows a congratulations alert saying the user was selected as a participant, built from resolved
 * strings, and returns showAlert's result cast to Boolean.
 */
package app.network

import app.alerts.AlertUtils
import app.alerts.TextResolver
import kotlinx.coroutines.CoroutineScope

internal class ShowParticipantSelectedAlert(
    private val context: Any
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        return AlertUtils.showAlert(
            context = context,
            title = TextResolver.get(context, "common_text_congratulations"),
            message = TextResolver.get(context, "common_msg_selected_as_participant")
        ) as Boolean
    }
}
