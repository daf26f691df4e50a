/*
 * Serializable pairing of an optional ID and a User, both null by default.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmNEXONPhoneAuth")
data class PartnerPhoneAuth(
    val nexonId: String? = null,
    val user: User? = null
) : BaseObject() {
    /**
     * Prints nexonId under the label partnerId.
     */
    override fun toString(): String =
        "KmmPartnerPhoneAuth(partnerId=$nexonId, user=$user)"
}
