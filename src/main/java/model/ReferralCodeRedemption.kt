/*
 * Serializable record of one referral code redemption: the code's owner, the redeeming user, a
 * paid flag, currency and bonus, each defaulted so missing fields still decode.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmReferralCodeRedemption")
data class ReferralCodeRedemption(
    val codeOwner: User? = null,
    val user: User? = null,
    val isPaid: Boolean = false,
    val currency: String? = null,
    val bonus: Int = 0
): BaseObject() {

    override fun toString(): String {
        return "KmmReferralCodeRedemption(codeOwner=$codeOwner, user=$user, isPaid=$isPaid, currency=$currency, bonus=$bonus)"
    }

}
