/*
 * Calls a cloud function for a campaign's participant and project details, copies each reply entry
 * into CampaignStore, then reads the participant back once the missing project users are fetched.
 */
package app.network

import app.model.RequestType
import io.lorralor.sharedmodule.Platform
import kotlinx.serialization.json.JsonObject
import model.Participant
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// Stores the participant details, then resumes [continuation] on the UI thread
// once the project users have been fetched.
suspend fun CampaignParticipantLoader(campaignId: String?, continuation: Continuation<Participant?>) {
        (CloudCalls.parseCloudKMM(
                "getCampaignParticipantWithProjectDetails",
                mapOf("campaignId" to campaignId),
                RequestType.JSON_OBJECT) as JsonObject).forEach { (key, value) ->
            CampaignStore.addParticipantDetail(key, value)
        }
        CampaignStore.getUnFetchedUsersFromProjectsItems(null) {
            // Looked up only inside the callback, after every reply entry has been added and the
            // project-user fetch has called back.
            val participant1 = CampaignStore.getParticipantWithCampaignId(campaignId)
            Platform.runOnUiThread {
                continuation.resume(participant1)
            }
        }
}
