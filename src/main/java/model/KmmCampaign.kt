/*
 * Describes a campaign record that decodes from serialized data, with every field defaulted so
 * absent keys still decode, plus computed getters that resolve display text, profile packs and
 * expiry.
 */
package model

import kotlinx.datetime.Clock
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The two localized fields are read from the keys "localizedName" and "localizedDescription",
 * leaving those names free for the computed getters below, which have no backing fields and are
 * not serialized.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmCampaign")
data class KmmCampaign(
    val isActive: Boolean = true,
    val isDeleted: Boolean = false,
    val creator: KmmUser? = null,
    val campaignNote: String? = null,
    val campaignName: String? = null,
    val startDate: KmmParseDate? = null,
    val endDate: KmmParseDate? = null,
    val members: List<String>? = null,
    val admins: List<String>? = null,
    val teamMembers: List<String>? = null,
    val payoutType: String? = null,
    val NDAType: String? = null,
    val NDAUrl: String? = null,
    val tasks: CampaignTask? = null,
    val compensationDetail: CompensationDetail? = null,
    val additionalFeature: List<String>? = null,
    @SerialName("localizedName") val localizedNameStrings: LocalizedStrings? = null,
    @SerialName("localizedDescription") val localizedDescriptionStrings: LocalizedStrings? = null,
    val gateType: String? = null,
    val needInterviewConsent: Boolean = false,
    val bucketName: String? = null,
    val skipPhoneVerification: Boolean = false,
    val requiredProfilePacks: List<String>? = null,
    val applicationProfileCheck: Boolean = true,
) : ParseObject() {

    /**
     * Falls back from the current-locale string to the first localized string, then to
     * campaignName, and is null only when all three are absent.
     */
    val localizedName: String?
        get() = localizedNameStrings?.currentLocaleString ?: localizedNameStrings?.firstLocalizedString ?: campaignName

    /**
     * Same fallback chain as localizedName, ending at campaignNote.
     */
    val localizedDescription: String?
        get() = localizedDescriptionStrings?.currentLocaleString ?: localizedDescriptionStrings?.firstLocalizedString ?: campaignNote

    /**
     * Turns a missing list into an empty one so callers can iterate without null checks.
     */
    val requiredProfilePackList: List<String>
        get() = requiredProfilePacks ?: emptyList()

    // A campaign without an end date counts as expired.
    val isExpired: Boolean
        get() = Clock.System.now().epochSeconds - (endDate?.epoch ?: 0L) >= 0
}
