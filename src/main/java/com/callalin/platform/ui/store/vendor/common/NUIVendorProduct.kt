package com.callalin.platform.ui.store.vendor.common

import com.callalin.platform.ui.store.model.NUIProductType

/** A product as a vendor lists it. */
internal interface NUIVendorProduct {
    val id: String
    val valid: Boolean
    val type: NUIProductType
    val localizedTitle: String
    val localizedDescription: String
    val localizedPrice: String
    val priceAmountMicros: Long
    val priceCurrencyCode: String
}
