/*
 * Declares test-support calls for a store client: clearing transactions, and simulating an
 * out-of-app payment that returns a Boolean.
 */
package com.callalin.platform.ui.store

import android.app.Activity

interface NUIStoreTestSupportClientInterface {
    suspend fun clearTransactions()
    suspend fun simulateOutOfAppPayment(activity: Activity, productId: String, isPromotion: Boolean): Boolean
}
