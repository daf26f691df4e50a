/*
 * Shows a success alert whose title and message come from resolved string keys, and returns
 * showAlert's result cast to Boolean.
 */
package app.network

import app.alerts.AlertUtils
import app.alerts.TextResolver
import kotlinx.coroutines.CoroutineScope

internal class ShowAppliedSuccessAlert(
    private val context: Any
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        return AlertUtils.showAlert(
            context = context,
            title = TextResolver.get(context, "common_text_successfully_applied"),
            message = TextResolver.get(context, "common_msg_application_completed_contact_later")
        ) as Boolean
    }
}
