/*
 * Holds a campaign gig as a kotlinx.serialization data class extending BaseObject; every property
 * is nullable or defaulted, so input that omits any field still decodes.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed SerialName keeps the serial name, which polymorphic encoding uses as the type tag,
 * independent of this class's package; missing flags decode as visible, not deleted and not
 * internal.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmCampaignGig")
data class KmmCampaignGig(
        val campaign: Campaign? = null,
        val user: User? = null,
        val isVisible: Boolean = true,
        val isDeleted: Boolean = false,
        val isInternal: Boolean = false,
        val mobileDeviceType: String? = null,
        val surveyPack: SurveyPack? = null,
        val gigDesc: String? = null,
        val title: String? = null,
        val recruitType: String? = null,
        val internalGigTargetUsers: List<String>? = null,
        val startAvailable: KmmParseDate? = null,
        val endDate: KmmParseDate? = null,
        val targetDevice: String? = null
) : BaseObject()
