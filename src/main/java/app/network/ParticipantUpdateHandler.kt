/*
 * Stores each participant it receives through CampaignStore.updateParticipant, creating or
 * refreshing its cached detail.
 */
package app.network

import model.Participant

internal object ParticipantUpdateHandler : (Participant) -> Unit {
    override fun invoke(p: Participant) {
        CampaignStore.updateParticipant(p)
    }
}
