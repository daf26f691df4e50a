/*
 * Toasts the stored message unchanged, passing the same third argument, 3, as the error toasts.
 */
package app.network

import app.alerts.AlertUtils
import kotlinx.coroutines.CoroutineScope

class ShowToastAction(
    private val context: Any,
    private val message: String
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        AlertUtils.showToast(context, message, 3)
    }
}
