/*
 * Suspending wrapper that returns whatever AlertUtils.showAlert reports.
 */
package app.network

import app.alerts.AlertUtils

suspend fun showAlertSuspend(context: Any, title: String, message: String): Boolean {
    return AlertUtils.showAlert(context, title, message)
}
