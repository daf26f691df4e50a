/*
 * Describes a store product's identity, type, price and optional subscription details for display
 * in the UI.
 */
package com.callalin.platform.ui.store.model

/**
 * Only id is required; every other field has a default, so valid starts false and the text fields
 * start empty.
 */
data class NUIStoreProduct(
    val id: String,
    val valid: Boolean = false,
    val type: NUIProductType = NUIProductType.Unknown,
    val localizedTitle: String = "",
    val localizedDescription: String = "",
    val localizedPrice: String = "",
    val priceAmountMicros: Long = 0,
    val priceCurrencyCode: String = "",
    val subscriptionPeriod: NUIStorePeriod? = null,
    val subscriptionIntroductory: Map<NUIPaymentMode, NUIStoreSubscriptionOffer>? = null,
)
