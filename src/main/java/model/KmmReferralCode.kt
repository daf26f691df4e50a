/*
 * Serializable referral record extending BaseObject, with customer code and user both optional and
 * null by default.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmReferralCode")
data class KmmReferralCode(
    val customerCode: String? = null,
    val user: User? = null
): BaseObject()
