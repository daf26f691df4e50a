/*
 * Adapts a OneStore purchase client helper to the store's common vendor interface, turning each
 * call into a Result that holds either vendor-neutral models or NUIStoreErrors. initialize must
 * succeed first: it builds the helper from the stored license key and waits for its service
 * connection. Every other operation checks isReadyVendor before it touches the helper. Product
 * lookups go through queryProductDetails and wrap the details in NUIOneStoreProduct, while
 * purchase and query flows first fetch store info and pair it with each purchase in
 * NUIOneStorePurchase. The lateinit helper is the only shared state: initialize replaces it and
 * dispose destroys it.
 */
package com.callalin.platform.ui.store.vendor.one

import android.app.Activity
import android.content.Context

import com.gaa.sdk.base.Logger
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.store.NXPStorePreference
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIMarketType
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorInvalidProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.one.client.OneStorePurchaseClientHelper

/**
 * One helper instance serves both the regular vendor operations and the test-support hooks
 * clearTransactions and simulateOutOfAppPayment.
 */
internal class NUIOneStoreVendorManager : NUIVendor, NUITestSupportVendor {

    override val marketType: String = NUIMarketType.One.rawValue

    override val name: String = "OneStore"

    override val countryCode: String
        get() = ""
    override val internalInfo: String
        get() = mapOf(
            "vendorIAPVersion" to "21.01.00"
        ).toString()

    /**
     * Reading this before initialize assigns it throws UninitializedPropertyAccessException, so
     * every access is guarded by isInitialized or by isReadyVendor.
     */
    private lateinit var purchaseClientHelper: OneStorePurchaseClientHelper

    private val notInitializedFailureReason = "OneStorePurchaseClientHelper is not ready. Try initialize()."

    /**
     * Created once, when the manager is constructed, and returned as the same error instance from
     * every not-ready guard.
     */
    private val notInitializedError = NUIStoreErrors.vendorNotInitializedError(notInitializedFailureReason)

    override suspend fun checkPurchasableProduct(productId: String): Result<NUIVendorProduct> {
        NUIStoreLog.dd("[checkPurchasableProduct] productId:$productId")

        // The readiness check runs before validation, so an uninitialized vendor reports
        // not-initialized even when productId is blank.
        if (isNotReadyVendor) { return Result.failure(notInitializedError) }
        // An id of only whitespace, such as "  ", trims to length 0 and is rejected here without
        // querying the helper.
        if (productId.trim().length == 0) {
            val message = "In checkPurchasableProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(Store.VENDOR, message)
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError(message))
        }

        val productDetailsResult = purchaseClientHelper.queryProductDetails(listOf(productId))
        productDetailsResult.exceptionOrNull()?.let { error ->
            return Result.failure(error)
        }
        NUIStoreLog.dd("In checkPurchasableProduct, Finished queryProductDetails.")

        // Only an exact productId match counts; a successful query with no matching entry becomes
        // an unregistered-product failure, not an empty success.
        val productDetails = productDetailsResult.getOrThrow()
            .firstOrNull { it.productId == productId }

        if(productDetails == null) {
            return Result.failure(NUIStoreErrors.vendorUnregisteredProductError())
        }

        val product = NUIOneStoreProduct(productDetails)
        return Result.success(product)
    }

    /**
     * Consumes each purchase the helper reports so owned items can be bought again. A failed
     * consume only skips its success log and does not stop the loop.
     */
    override suspend fun clearTransactions() {
        NUIStoreLog.dd("[TestSupport] call clearTransactions().")
        if (isNotReadyVendor) {
            NUIStoreLog.e(Store.VENDOR, "[TestSupport] In clearTransactions, Failed clearTransactions. $notInitializedFailureReason")
            return
        }

        // A failed query ends the method quietly, because this method returns no Result to report
        // it through.
        val purchases = purchaseClientHelper.queryPurchases()
            .getOrNull() ?: return

        NUIStoreLog.dd("[TestSupport] In clearTransactions, Consuming ${purchases.size} order.")
        purchases.forEach { purchase ->
            purchaseClientHelper.consume(purchase).onSuccess {
                NUIStoreLog.dd("[TestSupport] In clearTransactions, Consumed. purchase: $purchase")
            }
        }
    }

    override suspend fun consumePurchase(consumeToken: String): Result<String?> {
        NUIStoreLog.dd("[consumePurchase] consumeToken:$consumeToken")
        if (isNotReadyVendor) { return Result.failure(notInitializedError) }
        if (consumeToken.isEmpty()) {
            val message = "In consumePurchase, consumeToken parameter is invalid."
            NUIStoreLog.e(Store.VENDOR, message)
            return Result.failure(NUIStoreErrors.vendorParameterInvalidError(message))
        }

        // The token has to match a purchase the helper currently reports, because consume takes
        // the purchase object, not the token.
        val purchasesResult = purchaseClientHelper.queryPurchases()
        val purchases = purchasesResult
            .getOrNull() ?: return Result.failure(NUIStoreErrors.vendorItemNotOwnedError("Failed queryPurchases()", purchasesResult.exceptionOrNull()))

        // When the query succeeded but no token matched, exceptionOrNull() is null, so the
        // not-owned error carries no cause.
        val consumeTargetPurchaseDataList = purchases.firstOrNull { purchaseData ->
            purchaseData.purchaseToken == consumeToken
        } ?: return Result.failure(NUIStoreErrors.vendorItemNotOwnedError("Failed queryPurchases()", purchasesResult.exceptionOrNull()))

        val consumeResult = purchaseClientHelper.consume(consumeTargetPurchaseDataList)
        consumeResult.exceptionOrNull()?.let { error ->
            return Result.failure(error)
        }
        NUIStoreLog.dd("In consumePurchase, Finished consume.")
        // Success carries null, because the consume result is only checked for an error.
        return Result.success(null)
    }

    override fun dispose() {
        NUIStoreLog.dd("[dispose] NUIOneStoreVendorManager")
        // The guard covers dispose being called before initialize, or after initialize stopped at
        // an empty license key without ever assigning the helper.
        if (::purchaseClientHelper.isInitialized) {
            purchaseClientHelper.destroy()
        }
    }

    override val isNotReadyVendor: Boolean get() = isReadyVendor.not()

    /**
     * Both checks are needed: the property must be assigned before the helper's own isReady() can
     * be asked.
     */
    override val isReadyVendor: Boolean get() = ::purchaseClientHelper.isInitialized && purchaseClientHelper.isReady()

    override suspend fun initialize(context: Context): Result<Unit> {
        // Returns at once when already connected, so repeated calls do not build a second helper.
        if (isReadyVendor) { return Result.success(Unit) }

        // The helper exists but is not ready. A connecting state fails fast, while other state
        // values fall through to building a new helper.
        if (::purchaseClientHelper.isInitialized) {
            val connectionState = purchaseClientHelper.getConnectionState()
            when(connectionState) {
                // connecting
                1 -> {
                    NUIStoreLog.dd("In initialize, Failed to PurchaseClient setup Connecting.")
                    return Result.failure(NUIStoreErrors.vendorAnotherInProgressError())
                }
                // disconnected or closed
                0, 3 -> {
                    NUIStoreLog.dd("In initialize, Failed to BillingClient setup Close or Disconnected(.$connectionState)")
                    // The stale helper is destroyed before the assignment below replaces it.
                    dispose()
                }
            }
        }

        NUIStoreLog.dd("one-store iap sdk version: [21.01.00]")
        NUIStoreLog.dd("[initialize] Process initialize, context:$context")
        Logger.setLogLevel(2)

        val licenseKey = NXPStorePreference.licenseKeyForOneStore
        // Rejected before any helper is created, so a later initialize call goes through these
        // steps again.
        if (licenseKey.isEmpty()) {
            NUIStoreLog.e(Store.VENDOR, "Unknown licenseKey. licenseKey is empty.")
            return Result.failure(NUIStoreErrors.storeInitializeFailError("Unknown licenseKey."))
        }

        // Reassigning replaces any earlier helper, and the Result of startServiceConnection
        // becomes the result of initialize.
        purchaseClientHelper = OneStorePurchaseClientHelper(licenseKey)

        // startServiceConnection 으로 PurchaseClient 설정을 완료하며, 완료될 때까지 비동기로 대기합니다.
        return purchaseClientHelper.startServiceConnection(context)
    }


    override suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String?,
        encryptedUserId: String?
    ): Result<NUIVendorPurchase> {
        NUIStoreLog.dd("[purchaseProduct] productId:$productId quantity:$quantity payload:$payload activity:$activity")
        if (isNotReadyVendor) { return Result.failure(notInitializedError) }
        if (productId.trim().length == 0) {
            val message = "In purchaseProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(Store.VENDOR, message)
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError(message))
        }

        // Store info is fetched before the purchase flow launches, so a store-info failure aborts
        // the purchase first. When the failed Result has no exception, the unhandled-error
        // fallback is used.
        val storeInfoResult = purchaseClientHelper.getStoreInfo()
        val storeInfo = storeInfoResult.getOrNull() ?:
            return Result.failure(storeInfoResult.exceptionOrNull() ?: NUIStoreErrors.vendorUnhandledError("Unexpected one store information failure results."))

        val launchResult = purchaseClientHelper.launchPurchaseFlow(
            activity,
            productId,
            quantity,
            payload,
            encryptedUserId,
        )

        // Errors from the purchase flow are passed through unchanged instead of being wrapped in a
        // store error.
        launchResult.exceptionOrNull()?.let { error ->
            return Result.failure(error)
        }

        NUIStoreLog.dd("In purchaseProduct, PurchasesUpdated(Vendor Purchase) successful.")
        // launchResult is known to be successful here, so getOrThrow cannot throw.
        return Result.success(NUIOneStorePurchase(launchResult.getOrThrow(), storeInfo))
    }

    override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> {
        NUIStoreLog.dd("[queryPurchases]")
        if (isNotReadyVendor) { return Result.failure(notInitializedError) }

        val storeInfoResult = purchaseClientHelper.getStoreInfo()
        val storeInfo = storeInfoResult.getOrNull() ?:
        return Result.failure(storeInfoResult.exceptionOrNull() ?: NUIStoreErrors.vendorUnhandledError("Unexpected one store information failure results."))

        // A failed purchase query becomes a successful empty list. Only the not-ready guard and a
        // store-info failure return a failure.
        return purchaseClientHelper.queryPurchases().let { result ->
            val purchases = result.getOrNull()
            if (result.exceptionOrNull() == null && purchases != null) {
                NUIStoreLog.dd("In queryPurchases, Query purchases was successful.")

                Result.success(purchases.map { purchase -> NUIOneStorePurchase(purchase, storeInfo) })
            } else {
                Result.success(emptyList())
            }
        }
    }

    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> {
        NUIStoreLog.dd("[requestProducts] productIds:$productIds")
        if (isNotReadyVendor) { return Result.failure(notInitializedError) }

        // An empty list is rejected without a query, while blank ids inside a non-empty list are
        // passed to the helper as they are.
        if (productIds.isEmpty()) {
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError("productIds is empty."))
        }

        val productDetailsResult = purchaseClientHelper.queryProductDetails(productIds)
        productDetailsResult.exceptionOrNull()?.let { error ->
            return Result.failure(error)
        }
        val productDetails = productDetailsResult.getOrThrow()
        NUIStoreLog.dd("In requestProducts, Finished queryProductDetailsAsync(count:${productIds.size}). ProductDetails result list count:${productDetails.size}")

        // Example: for ids [a, b, c] with details returned for a and c, the list starts as [a, b,
        // c] and ends as [b]. The result is the products for a and c in query order, followed by
        // an invalid product for b. Because removeAll drops every copy, an id requested twice that
        // is found yields no invalid entry.
        val missingProductIds = productIds.toMutableList()

        val filteredProducts = productDetails.map { productDetail ->
            missingProductIds.removeAll { it == productDetail.productId }
            NUIOneStoreProduct(productDetail)
        } + missingProductIds.map { NUIVendorInvalidProduct(it) }

        return Result.success(filteredProducts)
    }

    /**
     * The method returns false whether or not the vendor is ready; the readiness check only adds
     * an error log.
     */
    override suspend fun simulateOutOfAppPayment(activity: Activity, productId: String, isPromotion: Boolean): Boolean {
        NUIStoreLog.dd("[TestSupport] call simulateOutOfAppPayment().")
        if (isNotReadyVendor) {
            NUIStoreLog.e(Store.VENDOR, "[TestSupport] In simulateOutOfAppPayment, Failed simulateOutOfAppPayment. $notInitializedFailureReason")
            return false
        }
        return false
    }
}
