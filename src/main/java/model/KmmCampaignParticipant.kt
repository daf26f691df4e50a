/*
 * Holds one user's participation in one campaign as a serializable record, with every field
 * defaulted so missing keys still decode.
 */
package model

import kotlinx.serialization.Serializable

/**
 * Missing booleans decode with canSeeProject and isValid as true and the other flags as false.
 */
@Serializable
data class KmmCampaignParticipant(
    val user: KmmUser?= null,
    val screenName: String?=null,
    val campaign: KmmCampaign?= null,
    val status: String?=null,
    val canSeeProject: Boolean = true,
    val announcementChecked: List<String>?= null,
    val surveyCompleted: List<String>?= null,
    val testUserCode: String?= null,
    val isValid: Boolean = true,
    val isPaid: Boolean = false,
    val isInternalTester: Boolean = false,
    val removedFromCampaign: Boolean = false,
    val features: List<String>?= null,
    val tags: List<String>?= null,
    val forumNickName: String?= null,
    val forumEmoji: String?= null,
    val signature: KmmSignature?= null,
    val janusRoomMobileUx: JanusRoom?=null,
    val completedOptionalTasks: List<CompletedTask>? = null,
    val completedRequiredTasks: List<CompletedTask>? = null,
    val pin: String? = null
): ParseObject(){
    /**
     * Has no backing field, so it is never serialized; the case-sensitive match yields false for
     * null or "Suspended".
     */
    val isSuspended: Boolean get() = status == "suspended"
}
