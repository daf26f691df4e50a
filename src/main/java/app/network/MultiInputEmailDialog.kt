package app.network

import app.alerts.AlertUtils
import app.alerts.TextResolver
import app.model.CapitalizationMode
import app.model.InputMode
import kotlinx.coroutines.CoroutineScope

internal class MultiInputEmailDialog(
    private val email: String?,
    private val context: Any?,
    private val previousInputs: List<String?>
) {
    suspend operator fun invoke(scope: CoroutineScope): List<String>? {
        // Lists align by index: field 0 is an EMAIL-mode input, empty and unfiltered; field 1
        // starts as email or empty, WORDS-filtered. previousInputs become hints.
        // (Field 0's EMAIL mode sets its input type, so its capitalization entry is not read.)
        return AlertUtils.showMultiInputAlert(
            context, null,
            TextResolver.get(context, "common_msg_enter_email_screen_name"),
            previousInputs.map { it.orEmpty() },
            listOf("", email ?: ""),
            listOf(CapitalizationMode.WORDS, CapitalizationMode.WORDS),
            listOf(InputMode.EMAIL, InputMode.CLASSIC),
            TextResolver.cancel(context), TextResolver.confirm(context)
        )
    }
}
