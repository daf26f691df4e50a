/*
 * Shows a single-input prompt for an invitation code, with all-caps capitalization and cancel and
 * confirm buttons, and returns what the alert returns. If the alert throws, cancellation
 * propagates, and any other error falls back to the manager's success popup or its invite code
 * status lookup.
 */
package app.network

import app.alerts.AlertUtils
import app.alerts.TextResolver
import app.model.CapitalizationMode
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class InvitationCodeDialog(
    private val context: Any?
) {
    suspend operator fun invoke(scope: CoroutineScope): String? {
        return try {
            AlertUtils.showSingleInputAlert(
                context, null,
                TextResolver.get(context, "common_msg_nexon_enter_the_invitation_code"),
                TextResolver.get(context, "common_text_invitation_code"), null,
                CapitalizationMode.ALL, null,
                TextResolver.cancel(context), TextResolver.confirm(context)
            )
        } catch (e: Throwable) {
            // Rethrowing keeps coroutine cancellation working instead of turning it into a status
            // lookup.
            if (e is CancellationException) throw e
            // Any other throwable from the dialog lands here. If the success popup shows, return null;
            // otherwise return the fetched status.
            if (ByouInvitationManager.showSuccessPopup(context)) return null
            ByouInvitationManager.fetchInviteCodeStatus(context)
        }
    }
}
