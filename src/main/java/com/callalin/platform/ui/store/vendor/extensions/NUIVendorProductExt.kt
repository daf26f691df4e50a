/*
 * Converts a vendor product into the store's NUIStoreProduct model, copying the shared fields one
 * to one.
 */
package com.callalin.platform.ui.store.vendor.extensions

import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscriptionProduct

internal fun NUIVendorProduct.toStoreProduct(): NUIStoreProduct =
    if (this is NUIVendorSubscriptionProduct) {
        NUIStoreProduct(
            id = id,
            valid = valid,
            type = type,
            localizedTitle = localizedTitle,
            localizedDescription = localizedDescription,
            localizedPrice = localizedPrice,
            priceAmountMicros = priceAmountMicros,
            priceCurrencyCode = priceCurrencyCode,
            subscriptionPeriod = subscriptionPeriod,
            subscriptionIntroductory = subscriptionIntroductory
        )
    } else {
        // NUIVendorInvalidProduct is not a subscription product, so it takes this branch and keeps
        // valid false and type Unknown.
        NUIStoreProduct(
            id = id,
            valid = valid,
            type = type,
            localizedTitle = localizedTitle,
            localizedDescription = localizedDescription,
            localizedPrice = localizedPrice,
            priceAmountMicros = priceAmountMicros,
            priceCurrencyCode = priceCurrencyCode
        )
    }
