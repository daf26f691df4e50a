/*
 * Adapts a ONE store ProductDetail to NUIVendorProduct. Most fields are copied once in init, while
 * the product type is worked out from the original on every read.
 */
package com.callalin.platform.ui.store.vendor.one

import com.gaa.sdk.iap.ProductDetail
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct

internal data class NUIOneStoreProduct(
    val original: ProductDetail
) : NUIVendorProduct {

    override val id: String
    override val type: NUIProductType
        get() = if (original.type == "subscription") {
            NUIProductType.AutoRenewable
        } else {
            NUIProductType.Consumable
        }
    override val valid: Boolean
    override val localizedTitle: String
    override val localizedDescription: String
    override val localizedPrice: String
    override val priceAmountMicros: Long
    override val priceCurrencyCode: String

    init {
        id = original.productId
        valid = true
        localizedTitle = original.title
        // The description is always left empty.
        localizedDescription = ""

        // A KRW price gets the fullwidth won sign with no space, so a price of 1000 shows as
        // "￦1000". Any other currency gets its code and a space, so USD 1.99 shows as "USD 1.99".
        if (original.priceCurrencyCode == "KRW") {
            // Fullwidth won sign
            localizedPrice = "\uFFE6" + original.price
        } else {
            localizedPrice = "${original.priceCurrencyCode} ${original.price}"
        }

        priceAmountMicros = original.priceAmountMicros.toLong()
        priceCurrencyCode = original.priceCurrencyCode
    }

}
