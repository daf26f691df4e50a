package kr.co.callalin.npaccount.auth.result.model

/**
 * A store product as the game gets it: type "inapp" or "subscription", valid 1 or 0, the store's
 * texts and price, and for a subscription its period and introductory offers.
 */
class NXToyBillingProduct {
    var type: String = ""
    var valid: Int = 0
    var productId: String = ""
    var localizedTitle: String = ""
    var localizedDescription: String = ""
    var localizedPrice: String = ""
    var priceAmountMicros: Long = 0
    var priceCurrencyCode: String = ""
    var subscriptionPeriod: NXToyBillingPeriod? = null
    var subscriptionIntroductory: NXToyBillingSubscriptionIntroductory? = null
}

/** A period of a subscription or offer: numberOfPeriods of unit (DAY, WEEK, MONTH, YEAR). */
data class NXToyBillingPeriod(val numberOfPeriods: Int, val unit: String)

/** A price in the store's text and in micros of its currency. */
data class NXToyBillingPrice(val localizedPrice: String, val priceAmountMicros: Long, val priceCurrencyCode: String)

/** An introductory offer: its period, the number of cycles and the price (none for a free trial). */
data class NXToyBillingDiscount(val period: NXToyBillingPeriod, val cycles: Int, val price: NXToyBillingPrice?)

/** A subscription's introductory offers, one slot per payment mode. */
class NXToyBillingSubscriptionIntroductory {
    var payAsYouGo: NXToyBillingDiscount? = null
    var payUpFront: NXToyBillingDiscount? = null
    var freeTrial: NXToyBillingDiscount? = null
}
