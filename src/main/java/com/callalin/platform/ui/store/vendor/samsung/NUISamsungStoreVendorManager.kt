/*
 * Adapts the Samsung Galaxy Store in-app purchase helper to the NUIVendor and NUITestSupportVendor
 * contracts by wrapping each helper call in the shared Result and error types. initialize creates
 * the helper and starts its service connection, and every other call first checks isReadyVendor
 * and fails with the shared not-initialized error until the helper reports ready. Product lookups,
 * purchases, owned-purchase queries and consumes pass the helper's failures through, except
 * queryPurchases, which turns a failed query into an empty list. The helper field is assigned once
 * per initialize and released in dispose.
 */
package com.callalin.platform.ui.store.vendor.samsung

import android.app.Activity
import android.content.Context
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIMarketType
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorInvalidProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.samsung.client.SamsungStoreIAPHelper

internal class NUISamsungStoreVendorManager : NUIVendor, NUITestSupportVendor {
    override val marketType: String = NUIMarketType.Samsung.rawValue
    override val name: String = "Samsung(Galaxy)Store"
    override val countryCode: String
        get() = ""   // Not implemented

    private val notInitializedFailureReason = "SamsungStoreIAPHelper is not ready. Try initialize()."
    /**
     * Built once and returned by every Result-returning call that runs while the helper is missing
     * or not ready.
     */
    private val notInitializedError: NUIStoreError = NUIStoreErrors.vendorNotInitializedError(notInitializedFailureReason)

    override val internalInfo: String
        get() = mapOf("vendorIAPVersion" to "6.1.0.004").toString()

    /**
     * Assigned only in initialize, so isReadyVendor and dispose check isInitialized before reading
     * it.
     */
    private lateinit var iapClientHelper: SamsungStoreIAPHelper

    override suspend fun initialize(context: Context): Result<Unit> {
        // Repeated calls return at once while the helper is ready; if a helper exists but is not
        // ready, a new one replaces it.
        if (isReadyVendor) {
            return Result.success(Unit)
        }

        NUIStoreLog.dd("samsung-store iap sdk version: [6.1.0.004]")
        NUIStoreLog.dd("[initialize] Process initialize, context:$context")

        // The field is set before the connection starts, so even when startServiceConnection fails
        // the field counts as initialized and readiness then rests on the helper's isReady().
        val clientHelper = SamsungStoreIAPHelper().also {
            this@NUISamsungStoreVendorManager.iapClientHelper = it
        }

        return clientHelper.startServiceConnection(context)
    }

    override suspend fun checkPurchasableProduct(productId: String): Result<NUIVendorProduct> {
        NUIStoreLog.dd("[checkPurchasableProduct] productId:$productId")
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }
        // Trimming means a blank id such as "  " is rejected like an empty one.
        if (productId.trim().isEmpty()) {
            val message = "In checkPurchasableProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(Store.VENDOR, message)
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError(message))
        }

        val productDetailsList = iapClientHelper.getProductsDetailsAsync(productId).getOrElse { vendorError ->
            return Result.failure(vendorError)
        }

        NUIStoreLog.dd("In checkPurchasableProduct, Finished queryProductDetails.")
        // Only an exact itemId match counts; if the helper returns no matching item, the call
        // fails as an unregistered product.
        val productDetail = productDetailsList.firstOrNull { it.itemId == productId }
            ?: return Result.failure(NUIStoreErrors.vendorUnregisteredProductError())
        val purchasableProduct = NUISamsungStoreProduct(productDetail)
        return Result.success(purchasableProduct)
    }

    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> {
        NUIStoreLog.dd("[requestProducts] productIds:$productIds")
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }
        if (productIds.isEmpty()) {
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError("productIds is empty."))
        }

        // All ids go to the helper as one comma-joined string, for example ["a","b"] becomes
        // "a,b".
        val productDetailsList = iapClientHelper.getProductsDetailsAsync(productIds.joinToString(","))
            .getOrElse { vendorError ->
                return Result.failure(vendorError)
            }

        NUIStoreLog.dd("In requestProducts, Finished getProductsDetails(count:${productIds.size}). ProductDetails result list count:${productDetailsList.size}")
        // Starts as a copy of the requested ids, and each returned item removes every equal id.
        // For ["a","a","b"] with only "a" returned, ["b"] is left and becomes an invalid product.
        val notExistProducts = productIds.toMutableList()
        val purchasableProducts = mutableListOf<NUIVendorProduct>()
        val samsungStoreProducts = productDetailsList.map {
            notExistProducts.removeAll { productId ->
                productId == it.itemId
            }
            NUISamsungStoreProduct(it)
        }
        val invalidProducts = notExistProducts.map { NUIVendorInvalidProduct(it) }
        // Found products come first, then invalid placeholders, and the call succeeds even when
        // none of the ids are found.
        purchasableProducts.addAll(samsungStoreProducts)
        purchasableProducts.addAll(invalidProducts)
        return Result.success(purchasableProducts)
    }

    override suspend fun queryPurchases(): Result<List<NUISamsungStoreOwnedPurchase>> {
        NUIStoreLog.dd("[queryPurchases]")
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        // A failed query is reported as an empty success rather than an error, so callers cannot
        // tell it apart from having no purchases.
        val purchased = iapClientHelper.queryPurchases().getOrElse {
            return Result.success(emptyList())
        }
        NUIStoreLog.dd("In queryPurchases, Query purchases was successful.")
        return Result.success(purchased.map { it -> NUISamsungStoreOwnedPurchase(it) })
    }

    override suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String?,
        encryptedUserId: String?
    ): Result<NUISamsungStorePurchase> {
        NUIStoreLog.dd("[purchaseProduct] productId:$productId quantity:$quantity payload:$payload activity:$activity")
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        if (productId.trim().isEmpty()) {
            val message = "In purchaseProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(Store.VENDOR, message)
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError(message))
        }

        // Of the parameters, only productId and payload reach the helper, and a helper failure is
        // returned unchanged.
        val purchased = iapClientHelper.startPaymentFlow(productId, payload).getOrElse { vendorError ->
            return Result.failure(vendorError)
        }

        NUIStoreLog.dd("In purchaseProduct, onPayment(Vendor Purchase) successful.")

        val purchase = NUISamsungStorePurchase(purchased)
        return Result.success(purchase)
    }

    override suspend fun consumePurchase(consumeToken: String): Result<String?> {
        NUIStoreLog.dd("[consumePurchase] consumeToken:$consumeToken")
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }
        // Unlike the productId checks, there is no trim here, so only an exactly empty token is
        // rejected.
        if (consumeToken.isEmpty()) {
            val message = "In consumePurchase, consumeToken parameter is invalid."
            NUIStoreLog.e(Store.VENDOR, message)
            return Result.failure(NUIStoreErrors.vendorParameterInvalidError(message))
        }

        iapClientHelper.consume(consumeToken).getOrElse { vendorError ->
            return Result.failure(vendorError)
        }
        NUIStoreLog.dd("In consumePurchase, Finished consume.")
        // On success the result value is always null.
        return Result.success(null)
    }

// NUITestSupportVendor Members
    override suspend fun simulateOutOfAppPayment(
        activity: Activity,
        productId: String,
        isPromotion: Boolean
    ): Boolean {
        // Not implemented-support
        NUIStoreLog.dd("[TestSupport] call simulateOutOfAppPayment().")
        // Both the not-ready and ready paths return false.
        if (isNotReadyVendor) {
            NUIStoreLog.e(Store.VENDOR, "[TestSupport] In simulateOutOfAppPayment, Failed simulateOutOfAppPayment. $notInitializedFailureReason")
            return false
        }

        return false
    }

    override suspend fun clearTransactions() {
        NUIStoreLog.dd("[TestSupport] call clearTransactions().")
        if (isNotReadyVendor) {
            NUIStoreLog.e(Store.VENDOR, "[TestSupport] In clearTransactions, Failed clearTransactions. $notInitializedFailureReason")
            return
        }

        // If the query fails, the method returns without logging.
        val vendorConsumes = iapClientHelper.queryPurchases().getOrNull() ?: return

        NUIStoreLog.dd("[TestSupport] In clearTransactions, Consuming ${vendorConsumes.size} order.")
        for (purchase in vendorConsumes) {
            // Each purchase is consumed by its purchaseId, and a failed consume is skipped without
            // stopping the loop.
            val consumed = iapClientHelper.consume(purchase.purchaseId).isSuccess
            if (consumed) {
                NUIStoreLog.dd("[TestSupport] In clearTransactions, Consumed. purchase: $purchase")
            }
        }
    }

    override val isReadyVendor: Boolean get() {
        // The isInitialized check runs first so that isReady() is never called on an unassigned
        // lateinit field.
        return this::iapClientHelper.isInitialized && iapClientHelper.isReady()
    }

    override val isNotReadyVendor get() = !isReadyVendor

// Life Cycle - Dispose
    override fun dispose() {
        NUIStoreLog.dd("[dispose] NUISamsungStoreVendorManager")
        // Before initialize has run there is nothing to release; afterwards the field stays set,
        // so readiness is decided by the helper's isReady().
        if (!this::iapClientHelper.isInitialized) {
            return
        }
        iapClientHelper.destroy()
    }
}
