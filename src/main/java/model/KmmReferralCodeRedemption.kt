/*
 * Serializable record of a referral code redemption, with payment state and bonus.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class KmmReferralCodeRedemption (
    val codeOwner: KmmUser? = null,
    val user: KmmUser? = null,
    val isPaid:Boolean = false,
    val currency:String? = null,
    val bonus:Int = 0
) : ParseObject() {
    companion object {}

}
