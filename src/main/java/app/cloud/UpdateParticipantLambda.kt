/*
 * Function object that passes each given campaign participant to
 * ParticipantRepository.updateParticipant.
 */
package app.cloud

import model.KmmCampaignParticipant

internal object UpdateParticipantLambda : (KmmCampaignParticipant) -> Unit {
    override fun invoke(it: KmmCampaignParticipant) {
        ParticipantRepository.updateParticipant(it)
    }
}
