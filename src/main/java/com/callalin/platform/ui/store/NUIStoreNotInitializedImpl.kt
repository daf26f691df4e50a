/*
 * Implements NUIStoreClientInterface so that every operation fails with the one NUIStoreError
 * given at construction. Result-returning queries give Result.failure. Payment and restore return
 * the error as the first element of a Pair. The UI and observer methods do nothing. The state
 * properties report an uninitialized store and vendor, the UNKNOWN vendor type, an empty market
 * type and delivery version 0.
 */
package com.callalin.platform.ui.store

import android.app.Activity

import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.model.NUIVendorType

internal class NUIStoreNotInitializedImpl(private val reasonError: NUIStoreError) : NUIStoreClientInterface {

    override var storeInitialized: Boolean = false
    override var vendorInitialized: Boolean = false
    override var vendorType: NUIVendorType = NUIVendorType.UNKNOWN
    override var marketType: String = ""
    override var deliveryVersion: Int = 0

    override suspend fun checkPurchasableItem(clientId: String, userId: String, itemCode: String) =
        Result.failure<NUIStoreItem>(reasonError)

    override suspend fun requestProducts(params: NUIProductsParams) =
        Result.failure<List<NUIStoreProduct>>(reasonError)

    /**
     * The transaction is marked Failed, copies params.products and holds the same error that is
     * returned beside it.
     */
    override suspend fun requestPayment(activity: Activity, params: NUIPaymentParams) =
        Pair<NUIStoreError?, NUIStoreTransaction>(reasonError, NUIStoreTransaction(NUIStoreTransactionStatus.Failed, params.products, error = reasonError))

    override fun openSubscriptionManagement(activity: Activity, productId: String) {}

    override fun openPaymentMethodsManagement(activity: Activity) {}

    override fun requestStoreReview(activity: Activity) {}

    /**
     * Restore returns the error with an empty transaction list, not one failed transaction per
     * product.
     */
    override suspend fun restore(activity: Activity, params: NUIRestoreParams) =
        Pair<NUIStoreError?, List<NUIStoreTransaction>>(reasonError, emptyList())

    /**
     * The observer is dropped, so this client never calls it.
     */
    override suspend fun setOutOfAppPurchasesObserver(observer: () -> Unit) {}
}
