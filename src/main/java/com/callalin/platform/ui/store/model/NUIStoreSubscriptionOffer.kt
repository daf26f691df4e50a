/*
 * Describes a subscription offer as a period repeated for cycles, with an optional price.
 */
package com.callalin.platform.ui.store.model

data class NUIStoreSubscriptionOffer(
    val period: NUIStorePeriod,
    val cycles: Int,
    val price: NUIStorePrice? = null
)
