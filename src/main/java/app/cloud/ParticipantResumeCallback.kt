/*
 * Resumes a suspended coroutine with the given participant; a continuation can be resumed only
 * once, so this callback must run once.
 */
package app.cloud

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import model.KmmCampaignParticipant

class ParticipantResumeCallback(
    private val continuation: Continuation<KmmCampaignParticipant>,
    private val participant: KmmCampaignParticipant,
) : () -> Unit {
    override fun invoke() {
        continuation.resume(participant)
    }
}
