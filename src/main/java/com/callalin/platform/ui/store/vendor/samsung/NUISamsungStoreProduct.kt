/*
 * Adapts a Samsung product listing to the vendor-neutral product interface, copying its fields
 * once at construction.
 */
package com.callalin.platform.ui.store.vendor.samsung

import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.samsung.android.sdk.iap.lib.vo.ProductVo
import kotlin.math.roundToLong

internal data class NUISamsungStoreProduct(
    val original: ProductVo,
    val dump: String = original.dump(),
) : NUIVendorProduct {
    override val id: String = original.itemId
    /**
     * Every Samsung product is reported as valid.
     */
    override val valid = true
    override val type: NUIProductType
        get() {
            return if(original.type == "subscription") {
                NUIProductType.AutoRenewable
            } else {
                NUIProductType.Consumable
            }
        }
    override val localizedTitle: String = original.itemName
    override val localizedDescription: String = original.itemDesc
    override val localizedPrice: String = original.itemPriceString
    /**
     * Scales the price to micros and rounds it to absorb floating error, for example 1.99 ×
     * 1,000,000 gives 1989999.99… and rounds to 1990000.
     */
    override val priceAmountMicros: Long = (original.itemPrice * 1000000).roundToLong()
    override val priceCurrencyCode: String = original.currencyCode
}
