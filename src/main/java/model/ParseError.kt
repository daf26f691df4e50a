/*
 * Builds a serializable error report whose code defaults to 200 and whose context is copied from
 * global SDK state at construction. Callers can then use setParams to attach the failing function
 * name and its arguments as JSON text.
 */
package model

import app.network.CampaignStore
import app.network.CloudCalls
import app.network.SdkState
import app.network.SurveyManager
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._ParseError")
data class ParseError(
    val code: Int = 200,
    val error: String? = null) {
    /**
     * Body properties are excluded from the data class's equals, hashCode, copy and generated
     * toString.
     */
    var userId: String? = null
    var screenName: String? = null
    var participantId: String? = null
    var participantName: String? = null
    var campaignId: String? = null
    var campaignName: String? = null
    var params: String? = null
    var functionName: String? = null

    init {
        userId = SdkState.userId
        // 오류 검토용 screenName은 hash 되지 않은 것으로
        screenName = SdkState.unHashedScreenName
        participantId = SdkState.participant?.objectId
        participantName = SurveyManager.loginData?.screenName
        // This local shadows the property, so the assignment below needs this.
        val campaignId = SdkState.campaignId
        if(campaignId != null) {
            this.campaignId = campaignId
            campaignName = SurveyManager.loginData?.campaignName
        } else {
            // This runs only when SdkState has no campaign id, and looks the campaign up by
            // participant id.
            val campaignObject = CampaignStore.getCampaignObject(participantId)
            if(campaignObject != null) {
                this.campaignId = campaignObject.objectId
                campaignName = campaignObject.localizedName
            }
        }

    }
    fun setParams(functionName: String?, params: Map<String, Any?>?) {
        this.functionName = functionName
        val truncatedParams = params?.mapValues { (_, value) ->
            when (value) {
                is String -> if (value.length > 30) {
                    // The range 0..30 keeps 31 characters, so a 40-character value becomes its
                    // first 31 characters plus the marker.
                    value.substring(0..30) + "... [truncated]"
                } else value
                else -> value
            }
        }
        this.params = CloudCalls.convertMapToJson(truncatedParams)?.toString()
    }

    override fun toString(): String = "_ParseError(code=$code, error=$error)"
}
