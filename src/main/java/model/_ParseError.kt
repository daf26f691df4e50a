/*
 * Error record holding a status code (200 by default) and an optional message, plus session and
 * campaign context taken from SdkConfig, SurveyManager and ThinkerDataManager. Callers can then
 * call setParams to store the failing function's name and its arguments as JSON text.
 */
package model

import app.cloud.KmmNetworkManager
import app.cloud.SdkConfig
import app.cloud.SurveyManager
import app.cloud.ThinkerDataManager
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._ParseError")
data class _ParseError(
    val code: Int = 200,
    val error: String? = null
) {
    var userId: String? = null
    var screenName: String? = null
    var participantId: String? = null
    var participantName: String? = null
    var campaignId: String? = null
    var campaignName: String? = null
    var params: String? = null
    var functionName: String? = null

    // Session info is filled in on every construction, including deserialization
    init {
        userId = SdkConfig.getUserId()
        screenName = SdkConfig.getUnHashedScreenName()
        participantId = SdkConfig.getParticipant()?.objectId
        participantName = SurveyManager.getLoginData()?.screenName
        val sdkCampaignId = SdkConfig.getCampaignId()
        // The SDK campaign id takes priority. Otherwise the campaign object found for the
        // participant id is used, and if none is found, both campaign fields stay null.
        if(sdkCampaignId != null) {
            campaignId = sdkCampaignId
            campaignName = SurveyManager.getLoginData()?.campaignName
        } else {
            ThinkerDataManager.getCampaignObject(participantId)?.let {
                campaignId = it.objectId
                campaignName = it.localizedName
            }
        }
    }

    fun setParams(functionName: String?, params: Map<String, Any?>?) {
        this.functionName = functionName
        // Long string values are shortened before being stored as JSON
        val paramMap = params?.mapValues {
            if (it.value is String) {
                // A 31-character string keeps its first 30 characters plus the suffix, while a
                // string of exactly 30 is kept whole. Non-string values pass through unchanged.
                if ((it.value as String).length > 30)
                    (it.value as String).substring(0, 30) + "... [truncated]"
                else it.value
            } else it.value
        }

        // A null map, or a null conversion result, sets params to null and replaces any earlier
        // value.
        this.params = KmmNetworkManager.convertMapToJson(paramMap)?.toString()
    }

}
