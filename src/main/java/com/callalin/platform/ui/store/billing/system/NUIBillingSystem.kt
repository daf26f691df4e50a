/*
 * Declares the billing operations a store system supplies: starting a payment from an activity,
 * looking up products by id, and restoring transactions, all as suspend calls.
 */
package com.callalin.platform.ui.store.billing.system

import android.app.Activity
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction

internal interface NUIBillingSystem {
    suspend fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams,
        viewDelegate: NUIStoreViewDelegate
    ): NUIStoreTransaction

    suspend fun requestProducts(productIds: List<String>): Result<List<NUIStoreProduct>>

    /**
     * Unlike the other two, restore has no Result or error slot and returns a plain list.
     */
    suspend fun restore(params: NUIRestoreParams): List<NUIStoreTransaction>
}
