/*
 * Holds a price both as display text and as a Long amount with currency code.
 */
package com.callalin.platform.ui.store.model

data class NUIStorePrice(
    val localizedPrice: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String
)
