package app.network

import app.alerts.AlertUtils
import app.model.RequestType
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import model.KmmSurveyCompletion
import model.Participant
import model.SurveyQuestion
import model.SurveyQuestion2
import model.User
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/** The survey module's cloud-function calls and their parameter helpers (callers also say ByouAccountApi, NetworkUtils). */
object CompletionService {

    /** The reply of applicationPreCheck. */
    @Serializable
    data class PreCheck(val validApplication: Boolean)

    /** Held by CampaignStore only; nothing fills them here. */
    class CashTransactions
    class CashBalance

    fun notNullParams(params: Map<String, Any?>?): Map<String, Any> = ParamUtils.notNullParams(params.orEmpty())

    fun <K, V : Any> filterNotNullValues(map: Map<K, V?>): Map<K, V> =
        map.entries.mapNotNull { (k, v) -> v?.let { k to it } }.toMap()

    fun <K, V : Any> mapOfNotNull(vararg pairs: Pair<K, V?>): Map<K, V> = filterNotNullValues(mapOf(*pairs))

    fun printError(e: Throwable) {
        AlertUtils.printLog("error: ${e.message}")
        e.printStackTrace()
    }

    private suspend fun call(name: String, params: Map<String, Any?>): JsonObject? =
        CloudCalls.parseCloudKMM(name, notNullParams(params), RequestType.JSON_OBJECT) as? JsonObject

    /** Reloads the participant's campaign details (CampaignParticipantLoader) and hands on the stored participant. */
    suspend fun getCampaignParticipantObject(participantId: String, callback: (Participant) -> Unit) {
        val campaignId = CampaignStore.getParticipant(participantId)?.campaign?.objectId
        suspendCoroutine { c ->
            CloudCalls.scope.launch {
                try { CampaignParticipantLoader(campaignId, c) } catch (e: Throwable) { c.resumeWithException(e) }
            }
        }?.let(callback)
    }

    suspend fun getSurveyPackCompletionObjectWithParticipant(packId: String?, participantId: String): KmmSurveyCompletion? =
        call("getSurveyPackCompletionObjectWithParticipant", mapOf("packId" to packId, "participantId" to participantId))
            ?.let { CloudCalls.json.decodeFromJsonElement<KmmSurveyCompletion>(it) }

    /** Fetches one interview question ({id, objectId}) and makes it the survey's only item. */
    suspend fun getSingleInterviewQuestion(params: Map<String, Any?>, callback: (SurveyQuestion2?, Throwable?) -> Unit) {
        try {
            val json = call("getSingleInterviewQuestion", params) ?: throw Throwable("getSingleInterviewQuestion - no result")
            val item = SurveyQuestion2(CloudCalls.json.decodeFromJsonElement<SurveyQuestion>(json), null)
            item.indexInDataObjects = 0
            item.questionNumber = 1
            SurveyDataManager.resetSurveyData()
            SurveyDataManager.dataObjects = listOf(item)
            callback(item, null)
        } catch (e: Throwable) {
            printError(e)
            callback(null, e)
        }
    }

    suspend fun requestBYOUAccountVerificationCode(email: String?) {
        call("requestBYOUAccountVerificationCode", mapOf("email" to email))
    }

    suspend fun validateBYOUAccountVerificationCode(email: String?, code: String?): ByouInvitationManager.EmailCodeVerificationResponse? =
        call("validateBYOUAccountVerificationCode", mapOf("email" to email, "code" to code))
            ?.let { CloudCalls.json.decodeFromJsonElement<ByouInvitationManager.EmailCodeVerificationResponse>(it) }

    suspend fun getUsersWithObjectIds(params: Map<String, Any?>, callback: (List<User>) -> Unit) {
        val users = CloudCalls.parseCloudKMM("getUsersWithObjectIds", notNullParams(params), RequestType.JSON_ARRAY) as? JsonArray
        callback(users?.map { CloudCalls.json.decodeFromJsonElement<User>(it) }.orEmpty())
    }

    suspend fun applicationPreCheck(gigId: String): PreCheck =
        CloudCalls.json.decodeFromJsonElement(call("applicationPreCheck", mapOf("gigId" to gigId)) ?: throw Throwable("applicationPreCheck - no result"))
}

typealias ByouAccountApi = CompletionService
typealias NetworkUtils = CompletionService
