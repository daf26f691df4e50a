package com.callalin.platform.ui.store.model

/** The kind of a product; plan tells a subscription from a purchase. */
enum class NUIProductType {
    Consumable, NonConsumable, NonRenewable, AutoRenewable, Unknown;

    val plan: NUIBillingPlan
        get() = if (this == AutoRenewable) NUIBillingPlan.Subscription else NUIBillingPlan.Purchase
}
