package com.callalin.platform.ui.store.vendor.common

import com.callalin.platform.ui.store.model.NUIProductType

/** A purchase as a vendor reports it. */
internal interface NUIVendorPurchase {
    val productId: String
    val quantity: Int
    val productType: NUIProductType
    val purchaseData: String?
    val vendorToken: String
    val restoreToken: String?
}
