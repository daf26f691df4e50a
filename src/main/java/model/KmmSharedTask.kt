/*
 * Serializable task record with an invitation URL, gig and user, each defaulting to null.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmSharedTask")
data class KmmSharedTask(
    val invitationURL: String? = null,
    val gig: KmmCampaignGig? = null,
    val user: User? = null
) : ParseObject()
