/*
 * Declares a vendor's subscription operations: suspend calls that query and acknowledge
 * subscriptions, and calls that open management screens from an Activity.
 */
package com.callalin.platform.ui.store.vendor.common

import android.app.Activity

internal interface NUISubscriptionVendor {
    suspend fun querySubscriptions(): Result<List<NUIVendorSubscription>?>

    suspend fun acknowledgePurchase(acknowledgeToken: String): Result<String?>

    fun openPaymentMethodsManagement(activity: Activity)

    fun openSubscriptionManagement(activity: Activity, productId: String)
}
