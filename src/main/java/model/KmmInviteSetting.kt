/*
 * Holds an invite's data as a serializable record; every constructor field has a default, so
 * decoding accepts input that omits any of them.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmInviteSetting")
data class KmmInviteSetting(
    val interviewRequest: InterviewRequest? = null,
    val campaign: KmmCampaign? = null,
    val invitedParticipant: KmmCampaignParticipant? = null,
    val creator: KmmUser? = null,
    val invitedUserName: String? = null,
    val nexonConsented: Boolean = false,
    val moderators: List<String>? = null,
    val information: InviteSettingInformation? = null,
    val deviceType: String? = null
) : ParseObject() {
    /**
     * slots lives in the class body, so data-class equals, hashCode, copy and toString ignore it,
     * though serialization still includes it.
     */
    fun setScheduleSlots(slots: List<ScheduleSlot>?) { this.slots = slots }
    var slots: List<ScheduleSlot>? = null
}
