/*
 * Models a push notification payload read with kotlinx.serialization. The init block maps the
 * string type to a PushNotificationType and copies the alert text and badge from the nested aps
 * payload into top-level fields. Callers then read pushType, noDestination and roleMatched.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmPushNotification")
data class KmmPushNotification(
    val type: String? = null,
    val aps: ApsPayload? = null,
    val chatSessionId: String? = null,
    val gigId: String? = null,
    val campaignId: String? = null,
    val interviewId: String? = null,
    val inviteSettingId: String? = null,
    val campaignItemId: String? = null,
    val mobileuxId: String? = null,
    val surveyPackId: String? = null,
    val postId: String? = null,
    val commentId: String? = null,
    val whoAmI: String? = null,
    val uid: String? = null,
    val fromUserId: String? = null,
    val title: String? = null,

    //extension
    var alert: String? = null,
    var badge: Int = 0,
) {
    // Derived from type; serialized but not part of copy/equals/hashCode/toString
    var pushType: PushNotificationType? = null
    /**
     * Set to true when type is null or unrecognised, and pushType then stays null.
     */
    var noDestination: Boolean = false

    init {
        val current = type
        // Matching is exact and case-sensitive; note that "campaign" maps to PROJECT and "request"
        // to INTERVIEW.
        when (current) {
            "suspend" -> {
                pushType = PushNotificationType.SUSPEND
            }
            "survey" -> {
                pushType = PushNotificationType.SURVEY
            }
            "mobileux" -> {
                pushType = PushNotificationType.MOBILE_UX
            }
            "campaign" -> {
                pushType = PushNotificationType.PROJECT
            }
            "gig" -> {
                pushType = PushNotificationType.GIG
            }
            "chat" -> {
                pushType = PushNotificationType.CHAT
            }
            "forum" -> {
                pushType = PushNotificationType.FORUM
            }
            "announcement" -> {
                pushType = PushNotificationType.ANNOUNCEMENT
            }
            "request" -> {
                pushType = PushNotificationType.INTERVIEW
            }
            else -> {
                noDestination = true
            }
        }
        // The constructor's alert is kept unless aps carries a non-null alert.
        aps?.alert?.let {
            alert = it
        }
        // Whenever aps is present its badge wins: a constructor badge of 3 with aps.badge 0 ends
        // as 0.
        aps?.let {
            badge = it.badge
        }
    }

    fun roleMatched(): Boolean {
        // A null or empty whoAmI counts as a match.
        return whoAmI.isNullOrEmpty() || whoAmI == "customer"
    }
}
