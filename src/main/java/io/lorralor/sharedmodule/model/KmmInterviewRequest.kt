package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable
import model.*

/**
 * Every property has a default, so kotlinx.serialization fills in any key missing from the input
 * instead of failing. Absent lists, maps, dates and nested objects become null, absent numbers
 * become 0 (interviewDuration becomes 30), and absent flags become false (viaJanus becomes true).
 * interviewSessionStatus is the only var, so only it can change after decoding. Equality and
 * copy() cover every constructor property.
 */
@Serializable
data class KmmInterviewRequest(
    val interviewSession: KmmInterviewSession? = null,
    val startTime: KmmParseDate? = null,
    val endTime: KmmParseDate? = null,
    val business: KmmUser? = null,
    val customer: KmmUser? = null,
    var interviewSessionStatus: String? = null,
    val payRate: Float = 0f,
    val customerRate: Float = 0f,
    val businessChatCheck: KmmParseDate? = null,
    val customerChatCheck: KmmParseDate? = null,
    val isArchived: Boolean = false,
    val status: String? = null,
    val interviewType: String? = null,
    val customerIsRated: Boolean = false,
    val businessIsRated: Boolean = false,
    val instruction: String? = null,
    val campaign: KmmCampaign? = null,
    val focusGroupName: String? = null,
    val participantsGivenRating: List<String>? = null,
    val participants: List<String>? = null,
    val participantsStatus: Map<String, String>? = null,
    val customers: List<String>? = null,
    val businesses: List<String>? = null,
    val focusGroupLength: Int = 0,
    val memo: String? = null,
    val ratedParticipants: List<String>? = null,
    val inviteSetting: KmmInviteSetting? = null,
    val campaignParticipant: KmmCampaignParticipant? = null,
    val isManualSchedule: Boolean = false,
    val viaJanus: Boolean = true,
    val tags: List<String>? = null,
    val compensationDetail: InterviewCompensation? = null,
    val interviewDuration: Int = 30,
    val appScreenOrientation: String? = null,
    val noShowUserIds: List<String>? = null,
    val janusArchive: JanusArchive? = null,
    val useExtensionForWebSharing: Boolean = false,

    val moderators: List<String>? = null,
    val observers: List<String>? = null,
    val interpreters: List<String>? = null,
    val actionBy: String? = null,
    val deviceType: String? = null,
    val screenShareType: String? = null,
    val consentedParticipants: List<String>? = null,
    val acceptDeadline: KmmParseDate? = null,
    val enableAcceptDeadline: Boolean = false,
    val isPrescreen: Boolean = false,

) : ParseObject()
