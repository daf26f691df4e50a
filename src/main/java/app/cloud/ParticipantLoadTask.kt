/*
 * Reads a campaign's participant from ParticipantRepository on the invoking thread, then resumes
 * the waiting continuation with it on the UI thread via ParticipantResumeCallback.
 */
package app.cloud

import app.interview.status.DeviceInfo
import kotlin.coroutines.Continuation
import model.KmmCampaignParticipant

class ParticipantLoadTask(
    private val campaignId: String,
    private val continuation: Continuation<KmmCampaignParticipant>,
) : () -> Unit {
    override fun invoke() {
        val participant = ParticipantRepository.getParticipantWithCampaignId(campaignId)
        DeviceInfo.runOnUiThread(
            ParticipantResumeCallback(
                continuation = continuation,
                participant = participant,
            ),
        )
    }
}
