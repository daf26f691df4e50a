/*
 * Toasts the error's display message, then reports failure with false, false, null through
 * ByouInvitationManager's callback, if one is set.
 */
package app.network

import app.alerts.AlertUtils
import app.alerts.AppUtils
import kotlinx.coroutines.CoroutineScope

internal class ShowErrorThenCallback(
    private val context: Any,
    private val error: Throwable
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        AlertUtils.showToast(context, AppUtils.getDisplayMessage(error), 3)
        ByouInvitationManager.callback?.invoke(false, false, null)
    }
}
