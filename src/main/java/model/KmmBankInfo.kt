package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmBankInfo")
data class KmmBankInfo(
    val bankName: String? = null,
    val bankLogoImage: KmmParseFile? = null
) : BaseObject() {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it; null without a logo image.
     */
    var bankLogoUrl: String? = null

    // Always derived from the logo image, even when a value was decoded.
    init {
        bankLogoUrl = this.bankLogoImage?.url
    }
}
