/*
 * Adapts a Google Play Billing ProductDetails into the common vendor product, reading every value
 * once at construction.
 */
package com.callalin.platform.ui.store.vendor.google

import com.android.billingclient.api.ProductDetails
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct

internal data class NUIGoogleStoreProduct(val original: ProductDetails) : NUIVendorProduct {
    /**
     * This is null when the product has no one-time offer, as with a subscription, and the price
     * fields below then fall back to an empty string and zero micros.
     */
    private val oneTimePurchaseOfferDetails: ProductDetails.OneTimePurchaseOfferDetails? = original.oneTimePurchaseOfferDetails

    override val id: String = original.productId

    override val valid: Boolean = true

    /**
     * The type is always Consumable and valid is always true, whatever the details contain.
     */
    override val type: NUIProductType = NUIProductType.Consumable

    override val localizedTitle: String = original.name

    override val localizedDescription: String = original.description

    override val localizedPrice: String = oneTimePurchaseOfferDetails?.formattedPrice ?: ""

    override val priceAmountMicros: Long = oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0

    override val priceCurrencyCode: String = oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""
}
