/*
 * Holds one serializable task application that links a user, campaign, gig and participant with a
 * qualification flag.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName fixes the serialized type name regardless of this package, and the defaults let
 * absent keys decode as false or null.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmTaskApplication")
data class KmmTaskApplication(
    val isQualified: Boolean = false,
    val user: User? = null,
    val campaign: Campaign? = null,
    val deviceType: String? = null,
    val campaignGig: KmmCampaignGig? = null,
    val campaignParticipant: Participant? = null
) : BaseObject()
