package kr.co.callalin.npaccount.auth.result.model

/** An item code and whether the user may buy it. */
class NXToyBillingStoreItem {
    var isPurchasable: Boolean = false
    var itemCode: String = ""
}
