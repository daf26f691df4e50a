/*
 * Forwards every received campaign participant unchanged to
 * ParticipantRepository.updateParticipant for storage.
 */
package app.cloud

import model.KmmCampaignParticipant

internal object UpdateParticipantLambdaAlt : (KmmCampaignParticipant) -> Unit {
    override fun invoke(it: KmmCampaignParticipant) {
        ParticipantRepository.updateParticipant(it)
    }
}
