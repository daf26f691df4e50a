package com.callalin.platform.ui.store.vendor.common

/** The subscription state of a vendor purchase. */
internal interface NUIVendorSubscription : NUIVendorPurchase {
    val originalId: String
    val isAcknowledged: Boolean
    val isAutoRenewing: Boolean
}
