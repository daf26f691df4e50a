package server

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange

/**
 * Stand-in for the survey module's project-data calls of a consumer app / app under test on its server
 * (serverURL.Lorralor, /lorralor), part of PlatformServer. The caller is the user named by the "id"
 * the module adds to each call (HTTP 400 {"error": ...} without one); replies are {"result": ...} as
 * the cloud-call wrapper reads them.
 * - POST /getCampaignParticipantWithProjectDetails ({campaignId}): the user's participant in the
 *   project ("participant-<name>" for the user "user-<name>", as AppTestServer's login gives it), under
 *   its id: the project (its required profile pack type, "Core Profile"), the participant (the packs
 *   whose completion in [survey] is finished) and the project's live surveys ([survey]'s pack-1).
 * - POST /getSurveyPackCompletionObjectWithParticipant ({packId, participantId}): the user's
 *   completion of the pack in [survey] (finished, or the section it goes on with); no result without one.
 */
class ProjectDetails(private val survey: SurveyServer) {
    /** Answers a project-data call; false when the path is another. */
    fun handle(exchange: HttpExchange, path: String): Boolean {
        if (path != "/getCampaignParticipantWithProjectDetails" && path != "/getSurveyPackCompletionObjectWithParticipant") return false
        val body = runCatching { JsonParser.parseString(String(exchange.requestBody.readBytes())).asJsonObject }.getOrNull()
        val user = body?.get("id")?.asString ?: return sendJson(exchange, 400, mapOf("error" to "No user."))
        if (path == "/getSurveyPackCompletionObjectWithParticipant") {
            return sendJson(exchange, 200, mapOf("result" to survey.completions["$user/${body.get("packId")?.asString}"]?.toMap()))
        }
        val campaign = mapOf("objectId" to body.get("campaignId")?.asString, "campaignName" to "Season test", "requiredProfilePacks" to listOf("Core Profile"))
        val participantId = "participant-" + user.removePrefix("user-")
        val finished = survey.completions.values.filter { it.user == user && it.isFinished }.map { it.packId }
        val packs = listOf(mapOf("objectId" to "pack-1", "title" to "Your play", "isLive" to true,
            "startAvailable" to mapOf("iso" to "2026-01-01T00:00:00Z"), "campaign" to campaign))
        return sendJson(exchange, 200, mapOf("result" to mapOf(participantId to mapOf("campaign" to campaign,
            "participant" to mapOf("objectId" to participantId, "campaign" to campaign, "surveyCompleted" to finished), "surveys" to packs))))
    }
}
