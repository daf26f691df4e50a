/*
 * Declares vendor hooks for simulating an out-of-app payment, optionally as a promotion, and for
 * clearing transactions.
 */
package com.callalin.platform.ui.store.vendor.common

import android.app.Activity

internal interface NUITestSupportVendor {
    suspend fun simulateOutOfAppPayment(activity: Activity, productId: String, isPromotion: Boolean): Boolean

    suspend fun clearTransactions(): Unit?
}
