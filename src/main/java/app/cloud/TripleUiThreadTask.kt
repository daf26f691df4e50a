/*
 * When invoked, posts a TripleSuccessCallback to the UI thread through DeviceInfo. The references
 * are passed rather than their contents, so the callback reads the participant and interview
 * request present when it runs, and either may be null.
 */
package app.cloud

import app.interview.status.DeviceInfo
import kotlin.jvm.internal.Ref
import model.InterviewRequest
import model.KmmCampaignParticipant

class TripleUiThreadTask(
    private val callback: (KmmCampaignParticipant?, InterviewRequest?, Throwable?) -> Unit,
    private val participantRef: Ref.ObjectRef<KmmCampaignParticipant?>,
    private val interviewRequestRef: Ref.ObjectRef<InterviewRequest?>,
) : () -> Unit {
    override fun invoke() {
        DeviceInfo.runOnUiThread(
            TripleSuccessCallback(
                callback = callback,
                participantRef = participantRef,
                interviewRequestRef = interviewRequestRef,
            ),
        )
    }
}
