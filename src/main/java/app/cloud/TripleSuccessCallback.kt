/*
 * Calls the three-argument callback with whatever the two shared references hold at the moment it
 * runs, plus a null error; either value may still be null.
 */
package app.cloud

import kotlin.jvm.internal.Ref
import model.InterviewRequest
import model.KmmCampaignParticipant

class TripleSuccessCallback(
    private val callback: (KmmCampaignParticipant?, InterviewRequest?, Throwable?) -> Unit,
    private val participantRef: Ref.ObjectRef<KmmCampaignParticipant?>,
    private val interviewRequestRef: Ref.ObjectRef<InterviewRequest?>,
) : () -> Unit {
    override fun invoke() {
        callback(participantRef.element, interviewRequestRef.element, null)
    }
}
