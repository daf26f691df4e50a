/*
 * Represents a product the vendor could not resolve, keeping only its id.
 */
package com.callalin.platform.ui.store.vendor.common

import com.callalin.platform.ui.store.model.NUIProductType

internal data class NUIVendorInvalidProduct(override val id: String) : NUIVendorProduct {
    /**
     * Its valid flag is false and its type is Unknown, while title, description, price and
     * currency are empty and the price is zero micros.
     */
    override val valid: Boolean = false
    override val type: NUIProductType = NUIProductType.Unknown
    override val localizedTitle: String = ""
    override val localizedDescription: String = ""
    override val localizedPrice: String = ""
    override val priceAmountMicros: Long = 0
    override val priceCurrencyCode: String = ""
}
