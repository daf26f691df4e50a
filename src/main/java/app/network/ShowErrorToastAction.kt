/*
 * Toasts the error's display message from AppUtils.getDisplayMessage; unlike
 * ShowErrorThenCallback, it invokes no callback.
 */
package app.network

import app.alerts.AlertUtils
import app.alerts.AppUtils
import kotlinx.coroutines.CoroutineScope

internal class ShowErrorToastAction(
    private val context: Any,
    private val error: Throwable
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        AlertUtils.showToast(context, AppUtils.getDisplayMessage(error), 3)
    }
}
