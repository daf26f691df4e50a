package app.network

import app.alerts.AlertUtils
import app.alerts.TextResolver
import app.model.InputFilter
import app.model.InputMode
import kotlinx.coroutines.CoroutineScope

internal class MultiInputEmailDialog(
    private val email: String?,
    private val context: Any,
    private val previousInputs: List<String?>
) {
    suspend operator fun invoke(scope: CoroutineScope): List<String?> {
        // Lists align by index: field 0 is an EMAIL-mode input, empty and unfiltered; field 1
        // starts as email or empty, WORDS-filtered. previousInputs become hints.
        return AlertUtils.showMultiInputAlert(
            context = context,
            message = TextResolver.get(context, "common_msg_enter_email_screen_name"),
            hints = previousInputs,
            defaultValues = listOf("", email ?: ""),
            filters = listOf(null, InputFilter.WORDS),
            inputModes = listOf(InputMode.EMAIL, InputMode.CLASSIC)
        )
    }
}
