/*
 * Resumes a suspended coroutine by throwing the stored throwable at its suspension point, the
 * failure path that pairs with ParticipantResumeCallback.
 */
package app.cloud

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import model.KmmCampaignParticipant

class ResumeWithFailureCallback(
    private val continuation: Continuation<KmmCampaignParticipant>,
    private val throwable: Throwable,
) : () -> Unit {
    override fun invoke() {
        continuation.resumeWithException(throwable)
    }
}
