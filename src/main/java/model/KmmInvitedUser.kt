/*
 * Holds one invitation record as a serializable value extending BaseObject, tying an invite code
 * and link to its campaign, participant, creator and related settings.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input missing any key still decodes, leaving the objects and
 * strings null and both flags false. The SerialName fixes the serial name, which polymorphic
 * serialization would write as the type discriminator, whatever this class's own package.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmInvitedUser")
data class KmmInvitedUser(
    val completedUser: User? = null,
    val campaignParticipant: Participant? = null,
    val inviteCode: String? = null,
    val deeplinkURL: String? = null,
    val creator: User? = null,
    val interviewRequest: Interview? = null,
    val inviteSetting: InviteSettings? = null,
    val campaign: Campaign? = null,
    val status: String? = null,
    val allowCodeLogin: Boolean = false,
    val surveyPack: SurveyPack? = null,
    val invitationType: String? = null,
    val participant: Participant? = null,
    val campaignGig: KmmCampaignGig? = null,
    val userInputName: String? = null,
    val userName: String? = null,
    val verificationType: String? = null,
    val skipEmailCheck: Boolean = false,
    val email: String? = null,
    val screenerResult: String? = null
) : BaseObject()
