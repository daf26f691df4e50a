/*
 * Serializable user record built on ParseObject, holding profile, device, payout and
 * linked-account fields. Its getters turn nullable earnings data into zero-filled totals, which
 * the has-payout checks then test. It also picks a profile image source and looks up an unhashed
 * screen name in shared SDK or store state.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.network.CampaignStore as ScreenNameStore
import app.network.SdkState as SdkConfig

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmUser")
data class KmmUser(
    val screenName: String? = null,
    val email: String? = null,
    val profileImage: KmmParseFile? = null,
    val imageURL: String? = null,
    val basicProfileSetup: Boolean = false,
    val initialRole: String? = null,
    val devices: List<String>? = null,
    val deviceInfo: List<Map<String, String>>? = null,
    val lastActiveRole: String? = null,
    val phoneNumber: String? = null,
    val convertType: String? = null,
    val connectedBank: BankInfo? = null,
    val bankInfo: Map<String, String>? = null,
    val nexonPhoneAuth: PhoneAuth? = null,
    val facebookId: String? = null,
    val privilege: Int = 0,
    val useMockLocation: Boolean = false,
    val duplicatedPhoneNumberCount: Int = 0,
    val paypalEmail: String? = null,
    val isPaypalEmailVerified: Boolean = false,
    val amazonEmail: String? = null,
    val isAmazonEmailVerified: Boolean = false,
    val nexonId: String? = null,
    val totalEarning: Float = 0f,
    val totalEarnings: TotalEarnings? = null,
    val upcomingCredits: UpcomingCredits? = null
) : ParseObject()  {

    // Declared outside the constructor so it is serialized but left out of equals, hashCode, toString and copy
    var isAnonymous: Boolean = false

    /**
     * Falls back to zero USD and KRW when totalEarnings is null, so callers never handle null.
     */
    val totalPayouts: TotalEarnings
        get() = totalEarnings ?: TotalEarnings(usd = 0f, krw = 0f)

    val totalUpcomingCredits: TotalEarnings
        get() {
            // Rebuilt on every read; each absent channel adds nothing, so bank usd 5 plus paypal
            // usd 2.5 gives usd 7.5.
            var resUsd = 0f
            var resKrw = 0f
            // With no upcomingCredits at all, zero totals are returned before any channel is read.
            val credits = upcomingCredits ?: return TotalEarnings(usd = 0f, krw = 0f)
            credits.bank?.let { bank ->
                resUsd += bank.usd
                resKrw += bank.krw
            }
            credits.paypal?.let { paypal ->
                resUsd += paypal.usd
                resKrw += paypal.krw
            }
            credits.amazon?.let { amazon ->
                resUsd += amazon.usd
                resKrw += amazon.krw
            }
            credits.other?.let { other ->
                resUsd += other.usd
                resKrw += other.krw
            }

            return TotalEarnings(usd = resUsd, krw = resKrw)
        }

    /**
     * Checks run in order: Nexon business users, then privilege 4 or higher, then profileImage,
     * imageURL and a Facebook picture URL; a null isNexon counts as false.
     */
    fun getProfileImageUrl(isNexon: Boolean?): String? {
        if (isNexon == true && initialRole == "business") {
            return "thinker_app_icon"
        }
        if (privilege > 3) {
            return "thinker_app_icon"
        }
        // Any non-null profileImage returns its url directly, without falling through to imageURL.
        profileImage?.let { return it.url }
        return imageURL ?: facebookId?.let { "https://graph.facebook.com/$it/picture?type=normal"}
    }

    fun getUnHashedScreenName(): String? {
        // The signed-in user reads SdkConfig; others are looked up by objectId, giving null when
        // the map is null or lacks the id.
        return if (objectId == SdkConfig.userId) {
            SdkConfig.unHashedScreenName
        } else {
            ScreenNameStore.unHashedScreenNameDic?.get(objectId)
        }
    }

    fun hasPayoutHistory(): Boolean {
        // Either currency being non-zero is enough, including negative amounts.
        return totalPayouts.usd != 0f || totalPayouts.krw != 0f
    }

    fun hasUpcomingPayout(): Boolean {
        return totalUpcomingCredits.krw != 0f || totalUpcomingCredits.usd != 0f
    }

    fun setAsAnonymous(anonymous: Boolean) {
        this.isAnonymous = anonymous
    }
}
