/*
 * Wraps the callback-based Samsung IAP SDK in suspend functions that return Result, so callers can
 * await consuming an item, looking up products, listing owned items and running a payment.
 * startServiceConnection must be called first: it stores the IapHelper that every other call uses,
 * and each suspend method returns notInitializedError while that reference is null. Each suspend
 * method parks the coroutine in suspendCancellableCoroutine and resumes it once from the SDK
 * listener. A nonzero ErrorVo code is mapped to an NUIStoreError through
 * SamsungStoreErrorConverter.
 */
package com.callalin.platform.ui.store.vendor.samsung.client

import android.content.Context
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.samsung.android.sdk.iap.lib.helper.HelperDefine
import com.samsung.android.sdk.iap.lib.helper.IapHelper
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo
import com.samsung.android.sdk.iap.lib.vo.ErrorVo
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import com.samsung.android.sdk.iap.lib.vo.ProductVo
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.ArrayList
import kotlin.coroutines.resume

class SamsungStoreIAPHelper {
    /**
     * Stays null until startServiceConnection runs, and isReady tests only this reference.
     */
    private var iapHelper: IapHelper? = null
    /**
     * Passed to getOwnedList as the product type filter and also shown in log messages.
     */
    private val productType = "item"
    private val IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION
    /**
     * Built once per instance, so every not-ready failure returns this same error object.
     */
    private val notInitializedError: NUIStoreError = NUIStoreErrors.vendorNotInitializedError("IAPHelper is not ready. Try startServiceConnection().")

    init {
        NUIStoreLog.dd("Create SamsungStore IAP Helper.")
    }

    /**
     * Logs the owned item and returns it only when isConsumable is exactly true; false or null
     * gives null, which makes queryPurchases drop the item.
     */
    private fun handlePurchase(purchase: OwnedProductVo): OwnedProductVo? {
        NUIStoreLog.d(Store.VENDOR, "Got a verified.", mapOf(NUIStoreLog.StoreFeatureKey.StoreVendorTransaction to purchase.toString()))
        return purchase.takeIf { it.isConsumable == true }
    }

    /**
     * Resolves to success only when the SDK reports no error code and a non-empty consume list for
     * the given purchase id.
     */
    suspend fun consume(purchaseId: String): Result<Unit> {
        if (!isReady()) { return Result.failure(notInitializedError) }
        return suspendCancellableCoroutine { continuation ->
            iapHelper!!.consumePurchasedItems(purchaseId, object : OnConsumePurchasedItemsListener {
                override fun onConsumePurchasedItems(errorVO: ErrorVo?, _consumeList: ArrayList<ConsumeVo>?) {
                    // An ErrorVo whose code is 0 is treated the same as no error, so the later
                    // checks still run.
                    if (errorVO != null && errorVO.errorCode != 0) {
                        NUIStoreLog.e(Store.VENDOR, "Consume async got an error.", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to errorVO.dump()))
                        continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(errorVO)))
                        return
                    }
                    // A missing or empty list means nothing was consumed for this id, so it is
                    // reported as item-not-owned rather than success.
                    if (_consumeList == null || _consumeList.isEmpty()) {
                        NUIStoreLog.e(Store.VENDOR, "In consume, purchase object not exist. Already consumed.")
                        continuation.resume(Result.failure(NUIStoreErrors.vendorItemNotOwnedError("_consumeList is null or empty")))
                        return
                    }
                    NUIStoreLog.dd("Consume async successful.")
                    continuation.resume(Result.success(Unit))
                }
            })
        }
    }

    /**
     * The safe call means calling this before startServiceConnection does nothing.
     */
    fun destroy() {
        NUIStoreLog.dd("Destroying the IAP Client.")
        iapHelper?.dispose()
    }

    /**
     * Sends productIds to the SDK as one comma-separated string and returns only the products
     * whose itemId is one of the requested ids.
     */
    suspend fun getProductsDetailsAsync(productIds: String): Result<ArrayList<ProductVo>> {
        if (!isReady()) { return Result.failure(notInitializedError) }
        return suspendCancellableCoroutine { continuation ->
            iapHelper!!.getProductsDetails(productIds, object : OnGetProductsDetailsListener {
                override fun onGetProducts(errorVO: ErrorVo?, productList: ArrayList<ProductVo>?) {
                    if (errorVO != null && errorVO.errorCode != 0) {
                        NUIStoreLog.e(Store.VENDOR, "Get ProductDetails Response(${productType}) - Got an error", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to errorVO.dump()))
                        continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(errorVO)))
                        return
                    }
                    if (productList == null) {
                        continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(errorVO!!)))
                        return
                    }
                    NUIStoreLog.dd("Response from Get ProductDetails($productType). productList: ${productList.map { "ProductVo(${it.dump()})" }}")
                    // Keep only the products whose id is one of the comma-separated requested ids
                    val requestedIds = productIds.split(",").map { it.trim() }
                    // For example, productIds "a, b" gives requestedIds [a, b], so a returned
                    // product with itemId c is left out.
                    val filteredProductList = productList.filterIndexed { _, productVo ->
                        productVo.itemId in requestedIds
                    }
                    // The filtered List is copied into a new ArrayList so that it matches the
                    // declared return type.
                    continuation.resume(Result.success(ArrayList(filteredProductList)))
                }
            })
        }
    }

    fun isReady(): Boolean {
        return iapHelper != null
    }

    /**
     * Lists the owned items of productType and keeps only those that handlePurchase accepts as
     * consumable, in SDK order.
     */
    suspend fun queryPurchases(): Result<ArrayList<OwnedProductVo>> {
        if (!isReady()) { return Result.failure(notInitializedError) }
        return suspendCancellableCoroutine { continuation ->
            iapHelper!!.getOwnedList(productType, object : OnGetOwnedListListener {
                override fun onGetOwnedProducts(errorVO: ErrorVo?, ownedList: ArrayList<OwnedProductVo>?) {
                    if (errorVO != null && errorVO.errorCode != 0) {
                        NUIStoreLog.e(Store.VENDOR, "Querying purchases($productType) got an error.", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to errorVO.dump()))
                        continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(errorVO)))
                        return
                    }
                    NUIStoreLog.dd("Querying purchases successful.")

                    val validPurchases = ArrayList<OwnedProductVo>()
                    for (o in ownedList!!) {
                        // handlePurchase is used only as a filter here; the loop adds the original
                        // item from ownedList to validPurchases.
                        o.takeIf { handlePurchase(it) != null }?.let {
                            validPurchases.add(it)
                        }
                    }
                    continuation.resume(Result.success(validPurchases))
                }
            })
        }
    }

    suspend fun startPaymentFlow(productId: String, payload: String?): Result<PurchaseVo> {
        if (!isReady()) { return Result.failure(notInitializedError) }
        return suspendCancellableCoroutine { continuation ->
            iapHelper!!.startPayment(productId, payload, object : OnPaymentListener {
                // Every nonzero code resolves to a failure, and code 1 only changes how it is
                // logged.
                override fun onPayment(errorVO: ErrorVo?, purchase: PurchaseVo) {
                    if (errorVO != null && errorVO.errorCode != 0) {
                        when (errorVO.errorCode) {
                            // The log message for code 1 calls it a user cancel, so it is written
                            // at verbose level instead of as an error.
                            1 -> {
                                NUIStoreLog.v("Start Payment Response - User canceled the purchase.")
                            }
                            else -> {
                                NUIStoreLog.e(Store.VENDOR, "Start Payment Response - Got an error.", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to errorVO.dump()))
                            }
                        }
                        continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(errorVO)))
                        return
                    }
                    // The purchase is logged in full before being returned to the caller.
                    NUIStoreLog.d(Store.VENDOR, "Response from Get Start Payment.", mapOf(NUIStoreLog.StoreFeatureKey.StoreVendorTransaction to purchase.dump()))
                    NUIStoreLog.v("Start Payment Response - Successful purchase.")
                    continuation.resume(Result.success(purchase))
                }
            })
        }
    }

    /**
     * Always returns success. A repeat call stores whatever IapHelper.getInstance returns for the
     * context and sets the mode again.
     */
    fun startServiceConnection(context: Context): Result<Unit> {
        iapHelper = IapHelper.getInstance(context)
        // This runs before any other call can pass isReady, so every request uses the IAP_MODE set
        // in the fields above.
        iapHelper!!.setOperationMode(IAP_MODE)
        return Result.success(Unit)
    }
}
