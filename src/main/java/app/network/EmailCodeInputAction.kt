/*
 * Prompts for a numeric code sent to the stored email and passes the code, with that email, to
 * ByouInvitationManager.validateVerificationCode; a null input instead reports failure through the
 * manager's callback.
 */
package app.network

import app.alerts.AlertUtils
import app.alerts.TextResolver
import app.model.InputMode
import kotlinx.coroutines.CoroutineScope

internal class EmailCodeInputAction(
    private val context: Any,
    private val email: String
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val userCode = AlertUtils.showSingleInputAlert(
            hint = TextResolver.get(context, "common_text_enter_code"),
            message = TextResolver.get(context, "common_msg_byou_email_code_sent"),
            inputMode = InputMode.NUMBER,
            context = context
        ) ?: run {
            // Nothing is validated on this path; the callback, if set, gets false, false, null.
            ByouInvitationManager.callback?.invoke(false, false, null)
            return
        }

        ByouInvitationManager.validateVerificationCode(context, userCode, email)
    }
}
