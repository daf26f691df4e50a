/*
 * Forwards each participant it receives to CampaignStore.updateParticipant, which adds or
 * refreshes that participant's cached detail.
 */
package app.network

import model.Participant

internal object ParticipantRefreshHandler : (Participant) -> Unit {
    override fun invoke(p: Participant) { CampaignStore.updateParticipant(p) }
}
