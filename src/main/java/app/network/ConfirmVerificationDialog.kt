/*
 * Asks the user, with resolved strings, to confirm phone verification before proceeding.
 */
package app.network

import app.alerts.AlertUtils
import app.alerts.TextResolver
import kotlinx.coroutines.CoroutineScope

internal class ConfirmVerificationDialog(
    private val context: Any
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        // Returns the negation of showAlert's Boolean result, so it is true when the alert yields
        // false.
        return !(AlertUtils.showAlert(
            title = TextResolver.get(context, "common_text_are_you_sure"),
            message = TextResolver.get(context, "common_msg_phone_verification_needed_to_proceed"),
            positiveText = TextResolver.get(context, "common_text_verify")
        ) as Boolean)
    }
}
