/*
 * Serializable app test event that matches an NxLog entry when the log key equals nxlogTypeName
 * and every condition accepts the log's JSON data.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmAppTestEvent")
data class KmmAppTestEvent(
    val id: String = "",
    val eventName: String = "",
    val eventType: AppTestEventType = AppTestEventType.BOOKMARK,
    val surveyPack: SurveyPack? = null,
    val surveyType: AppTestSurveyType = AppTestSurveyType.NONE,
    val nxlogTypeName: String = "",
    val condition: List<Condition> = listOf(),
) {
    fun isSatisfied(nxLog: NxLog): Boolean {
        val key = nxLog.key
        val data: JsonObject = nxLog.data
        // A condition that throws makes the event unsatisfied, and an empty condition list matches
        // on the key alone.
        return key == nxlogTypeName &&
                try { condition.all { it.isSatisfied(data) } } catch (_: Throwable) { false }
    }

    /**
     * Fixed at construction; empty without a survey pack.
     */
    val surveyPackId: String = surveyPack?.objectId ?: ""
}
