/*
 * Models a campaign's NDA as a serializable data class, with the type and field names fixed by
 * SerialName. Equality, hashing and text output are written out by hand over its four properties.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmCampaignNDA")
data class CampaignNDA(
    @SerialName("NDAType")
    val NDAType: String? = null,
    @SerialName("NDAUrl")
    val NDAUrl: String? = null,
    val campaign: Campaign? = null,
    @SerialName("NDAString")
    val NDAString: String? = null
) : BaseObject() {

    /**
     * Only these four properties are compared; state inherited from BaseObject plays no part.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CampaignNDA) return false
        if (NDAType != other.NDAType) return false
        if (NDAUrl != other.NDAUrl) return false
        if (campaign != other.campaign) return false
        if (NDAString != other.NDAString) return false
        return true
    }

    /**
     * Calling hashCode() on a nullable property gives 0 when it is null, so an instance whose
     * properties are all null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = NDAType.hashCode()
        result = 31 * result + NDAUrl.hashCode()
        result = 31 * result + campaign.hashCode()
        result = 31 * result + NDAString.hashCode()
        return result
    }

    override fun toString(): String {
        return "KmmCampaignNDA(NDAType=$NDAType, NDAUrl=$NDAUrl, campaign=$campaign, NDAString=$NDAString)"
    }
}
