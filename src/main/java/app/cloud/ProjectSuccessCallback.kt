/*
 * Passes the held interview request and a null error to the callback, reporting success.
 */
package app.cloud

import model.InterviewRequest

class ProjectSuccessCallback(
    private val callback: (InterviewRequest, Throwable?) -> Unit,
    private val interviewRequest: InterviewRequest,
) : () -> Unit {
    override fun invoke() {
        callback(interviewRequest, null)
    }
}
