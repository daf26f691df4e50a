/*
 * Enumerates the two billing plans, Purchase and Subscription.
 */
package com.callalin.platform.ui.store.model

/**
 *  구매 방식
 */
enum class NUIBillingPlan {
    Purchase,
    Subscription,
}
