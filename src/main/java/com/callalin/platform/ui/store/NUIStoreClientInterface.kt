/*
 * Contract for a vendor store client. NUIStore selects the implementation and forwards these
 * properties to it. Most operations are suspend functions returning Result. Payment and restore
 * instead return a pair, so a transaction or a list of transactions can come back together with an
 * optional error.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIVendorType

interface NUIStoreClientInterface {
    val marketType: String
    /**
     * Declared var, so callers can change storeInitialized and deliveryVersion on the client
     * directly.
     */
    var storeInitialized: Boolean
    val vendorInitialized: Boolean
    val vendorType: NUIVendorType
    var deliveryVersion: Int

    suspend fun checkPurchasableItem(clientId: String, userId: String, itemCode: String): Result<NUIStoreItem>

    fun requestStoreReview(activity: Activity)
    fun openSubscriptionManagement(activity: Activity, productId: String)
    fun openPaymentMethodsManagement(activity: Activity)

    suspend fun requestProducts(params: NUIProductsParams): Result<List<NUIStoreProduct>>

    /**
     * Returns the delivery message (v2 only) and the transaction as a pair instead of Result.
     */
    suspend fun requestPayment(activity: Activity, params: NUIPaymentParams): Pair<NUIStoreError?, NUIStoreTransaction>
    /**
     * The error is nullable and the list is always present, so an error can be reported alongside
     * whatever transactions were restored.
     */
    suspend fun restore(activity: Activity, params: NUIRestoreParams): Pair<NUIStoreError?, List<NUIStoreTransaction>>

    /**
     * The observer is a callback that takes no arguments.
     */
    suspend fun setOutOfAppPurchasesObserver(observer: () -> Unit)
}
