/*
 * Fetches a campaign's participant data from the cloud as one JSON object and stores each entry in
 * ParticipantRepository. It then hands the repository a ParticipantLoadTask that later resumes the
 * given continuation with the participant.
 */
package app.cloud

import kotlin.coroutines.Continuation
import model.KmmCampaignParticipant
import api.ResponseType
import kotlinx.serialization.json.JsonObject

suspend fun CampaignParticipantFetcher(
    campaignId: String,
    continuation: Continuation<KmmCampaignParticipant>,
) {
    val jsonObject =
        ApiClient.parseCloudKMM(
            "getCampaignParticipantWithProjectDetails",
            mapOf("campaignId" to campaignId),
            ResponseType.JSON_OBJECT,
        ) as JsonObject
    // Every entry is stored before the load task is passed on, and the cast above fails if the
    // response is not a JSON object.
    jsonObject.entries.forEach { entry ->
        ParticipantRepository.addParticipantDetail(entry.key, entry.value)
    }
    ParticipantRepository.getUnFetchedUsersFromProjectsItems(
        null,
        ParticipantLoadTask(
            campaignId = campaignId,
            continuation = continuation,
        ),
    )
}
