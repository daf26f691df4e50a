/*
 * Serializable chat session record holding the business and customer sides, a campaign or
 * interview request, and last-chat markers. Its update methods copy last-chat fields from another
 * session into this mutable instance, then pass it to updateChatSessionsWithNewObject and return
 * it for chaining.
 */
package model

import app.network.CampaignStore as ThinkerDataManager
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmChatSession")
data class KmmChatSession(
    val business : KmmUser? = null,
    val customer : KmmUser? = null,
    val campaign : CampaignObject? = null,
    val businessLastCheck: KmmDate? = null,
    val customerLastCheck: KmmDate? = null,
    var lastChatDate: KmmDate? = null,
    var lastChatObject: KmmChatObject? = null,
    val focusGroup: InterviewRequest? = null,

    var lastChatCheck: Map<String, Long>? = null,

    val customers: MutableList<String>? = null,

    val businesses: MutableList<String>? = null,

    val type: String? = null,

    val interviewRequest: InterviewRequest? = null,
) : ObjectRef() {
    // Falls back to the cached campaign, then to the interview request's campaign.
    fun getCampaignName(): String? {
        // If a campaign is set but neither its name nor the store lookup gives one, the let yields
        // null and the interview request path is still tried.
        return campaign?.let { it.localizedName ?: ThinkerDataManager.getCampaign(campaign?.objectId)?.localizedName }
            ?: interviewRequest?.campaign?.let { it.localizedName ?: ThinkerDataManager.getCampaign(it.objectId)?.localizedName }
    }

    fun updateLastChatCheckOnly(observable: KmmChatSession?): KmmChatSession {
        // Only lastChatCheck is copied, and only when the incoming value is non-null.
        observable?.lastChatCheck?.let { lastChatCheck = it }
        ThinkerDataManager.updateChatSessionsWithNewObject(this)
        return this
    }

    fun updateLastChatObject(observable: KmmChatSession?): KmmChatSession {
        // Unlike updateLastChatCheckOnly, nulls from observable overwrite these three fields.
        if (observable != null) {
            lastChatObject = observable.lastChatObject
            lastChatDate = observable.lastChatDate
            lastChatCheck = observable.lastChatCheck
        }
        // Runs even when observable is null, so the store still receives this unchanged session.
        ThinkerDataManager.updateChatSessionsWithNewObject(this)
        return this
    }
}
