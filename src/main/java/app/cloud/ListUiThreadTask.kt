/*
 * Invoking this task posts a ListSuccessCallback to the UI thread through DeviceInfo, so the
 * callback gets the task application list on that thread.
 */
package app.cloud

import app.interview.status.DeviceInfo
import model.KmmTaskApplication

class ListUiThreadTask(
    private val callback: (List<KmmTaskApplication>, Throwable?) -> Unit,
    private val applications: List<KmmTaskApplication>,
) : () -> Unit {
    override fun invoke() {
        DeviceInfo.runOnUiThread(
            ListSuccessCallback(
                callback = callback,
                applications = applications,
            ),
        )
    }
}
