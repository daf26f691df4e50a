/*
 * When invoked, posts a ProjectSuccessCallback through DeviceInfo.runOnUiThread so the interview
 * request reaches the callback on the UI thread.
 */
package app.cloud

import app.interview.status.DeviceInfo
import model.InterviewRequest

class ProjectUiThreadTask(
    private val callback: (InterviewRequest, Throwable?) -> Unit,
    private val interviewRequest: InterviewRequest,
) : () -> Unit {
    override fun invoke() {
        DeviceInfo.runOnUiThread(
            ProjectSuccessCallback(
                callback = callback,
                interviewRequest = interviewRequest,
            ),
        )
    }
}
