package com.callalin.platform.ui.store.vendor.common

/** A vendor that tells promotion purchases apart; null when the purchase is none. */
internal interface NUIPromotionVendor {
    fun getPromotionType(purchase: NUIVendorPurchase): PromotionType?
}
