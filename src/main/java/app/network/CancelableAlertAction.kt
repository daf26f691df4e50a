/*
 * Shows a titleless alert from the stored message and positive label, with the resolved cancel
 * text as the negative button; the three trailing handler lambdas are empty.
 */
package app.network

import app.alerts.AlertUtils
import app.alerts.TextResolver
import kotlinx.coroutines.CoroutineScope

internal class CancelableAlertAction(
    private val context: Any,
    private val message: String,
    private val positiveText: String
) {
    operator fun invoke(scope: CoroutineScope) {
        AlertUtils.showAlert(
            context = context,
            title = null,
            message = message,
            negativeText = TextResolver.cancel(context),
            positiveText = positiveText,
            null,
            {},
            {},
            {}
        )
    }
}
