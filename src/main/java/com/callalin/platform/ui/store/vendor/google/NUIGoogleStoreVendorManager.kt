/*
 * Connects the store layer to Google Play Billing through one GoogleStoreBillingClientHelper and
 * turns its results into the store's vendor products, purchases, subscriptions and errors.
 * initialize must run first. Every query, purchase, acknowledge and consume method checks
 * readiness and returns the not-initialized error if the helper is not ready. Buying a product
 * depends on an earlier checkPurchasableProduct call for the same id, because only that method
 * fills the product-details cache that purchaseProduct reads. Purchases made outside the app reach
 * the shared out-of-app processor through a callback set during initialize. The test-support
 * methods consume owned purchases or start a purchase flow directly.
 */
package com.callalin.platform.ui.store.vendor.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.LruCache

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreOutOfAppPurchasesProcessor
import com.callalin.platform.ui.store.model.NUIMarketType
import com.callalin.platform.ui.store.vendor.common.NUIPromotionVendor
import com.callalin.platform.ui.store.vendor.common.NUIReviewVendor
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscription
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorInvalidProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.common.PromotionType
import com.callalin.platform.ui.store.vendor.google.client.GoogleStoreBillingClientHelper
import com.callalin.platform.ui.store.vendor.google.review.GoogleStoreReviewManager

/**
 * Serves as the base vendor and also takes the subscription, promotion, review and test-support
 * roles. The billing helper and the product-details cache are its only mutable state.
 */
internal class NUIGoogleStoreVendorManager :
    NUIVendor, NUISubscriptionVendor, NUIPromotionVendor, NUIReviewVendor, NUITestSupportVendor {

    // region ðŸ“£ Identifiers
    override val name: String
        get() = "GoogleStore"

    override val marketType: String = NUIMarketType.Google.rawValue
    // endregion

    // region ðŸ“¦ Billing Client
    private lateinit var billingClientHelper: GoogleStoreBillingClientHelper

    /**
     * True only when initialize has created a helper and that helper reports ready. Checking
     * isInitialized first keeps the lateinit property from throwing before the first initialize
     * call.
     */
    override val isReadyVendor: Boolean
        get() = this::billingClientHelper.isInitialized && billingClientHelper.isReady()

    override val isNotReadyVendor: Boolean
        get() = !isReadyVendor

    /**
     * Maps product id to ProductDetails. Only checkPurchasableProduct fills it and only
     * purchaseProduct reads it. It keeps at most 20 entries, so after more than 20 different ids
     * are checked the least recently used one is evicted, and buying that id needs a fresh check.
     */
    private var purchasableProductDetailsCache = LruCache<String, ProductDetails>(20)

    private val notInitializedFailureReason =
        "GoogleStoreBillingClientHelper is not ready. Try initialize()."

    /**
     * Built once per instance and reused as the failure for every call made while the helper is
     * missing or not ready.
     */
    private val notInitializedError = NUIStoreErrors.vendorNotInitializedError(
        notInitializedFailureReason
    )
    // endregion


    override val countryCode: String
        get() = if (this::billingClientHelper.isInitialized) billingClientHelper.getCountryCode() else ""

    /**
     * Rendered with Map.toString, so the result looks like {vendorIAPVersion=...,
     * vendorCountryCode=...}. The country code part is empty until initialize has created the
     * helper.
     */
    override val internalInfo: String
        get() = mapOf(
            "vendorIAPVersion" to "6.1.0",
            "vendorCountryCode" to countryCode
        ).toString()


    // region ðŸ§­ Lifecycle
    override suspend fun initialize(context: Context): Result<Unit> {
        // A ready client is kept, so repeated calls succeed without reconnecting.
        if (isReadyVendor) return Result.success(Unit)
        // A helper that exists but is not ready is inspected first. A connection still in progress
        // makes this call fail instead of starting a second one. A closed or disconnected one is
        // destroyed and then replaced below. Any other state falls through to the replacement
        // without dispose.
        if (this::billingClientHelper.isInitialized) {
            val connectionState = billingClientHelper.getConnectionState()
            when (connectionState) {
                BillingClient.ConnectionState.CONNECTING -> {
                    NUIStoreLog.dd("In initialize, Failed to BillingClient setup Connecting.")
                    return Result.failure(
                        NUIStoreErrors.vendorAnotherInProgressError()
                    )
                }

                BillingClient.ConnectionState.CLOSED, BillingClient.ConnectionState.DISCONNECTED -> {
                    NUIStoreLog.dd("In initialize, Failed to BillingClient setup Close or Disconnected(.$connectionState)")
                    // Runs before the property is reassigned, so the old helper is destroyed while
                    // it can still be reached.
                    dispose()
                }
            }
        }
    
        NUIStoreLog.dd("google-store iap sdk version: [6.1.0]")
        NUIStoreLog.dd("[initialize] Process initialize, context:$context")
    
        // Each initialize that gets this far creates a fresh helper.
        billingClientHelper = GoogleStoreBillingClientHelper()
    
        // Registered before the connection starts. Purchase updates from outside the app only
        // notify the shared processor, which does not receive the purchase list.
        billingClientHelper.setOutOfAppPurchasesCallback(object :
            GoogleStoreBillingClientHelper.OutOfAppPurchasesCallback {
            override fun onPurchaseUpdated(purchases: List<Purchase>) {
                NUIStoreLog.dd("In OutOfAppPurchaseCallback, Query outside app purchases were successful.")
                NUIStoreOutOfAppPurchasesProcessor.onUpdated()
            }
        })
    
        // The helper's connection result is returned as this method's result.
        return billingClientHelper.startServiceConnection(context)
    }

    /**
     * Does nothing before the first initialize. The property is not cleared afterward, so
     * isReadyVendor then depends on what the destroyed helper's isReady reports.
     */
    override fun dispose() {
        NUIStoreLog.dd("[dispose] NUIGoogleStoreVendorManager")
        if (!this::billingClientHelper.isInitialized) return
        billingClientHelper.destroy()
    }
    // endregion

    // region ðŸ” Product Query
    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> {
        // Queries all ids in one helper call. It returns the found products first, in the helper's
        // order, followed by one invalid product for each requested id that has no matching
        // details. Example: ids [a, b, c] with details returned for c and a gives [c, a, invalid
        // b]. An id listed twice without details yields two invalid entries. Nothing here fills
        // the purchase cache.
        NUIStoreLog.dd("[requestProducts] productIds:$productIds")
    
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }
        // Only an empty list fails before the billing call; a list of blank ids is still sent.
        if (productIds.isEmpty()) {
            return Result.failure(
                NUIStoreErrors.vendorEmptyProductIdentifiersError(
                    "productIds is empty."
                )
            )
        }
    
        // Billing Helper.
        val queryResult = billingClientHelper.queryProductDetails(productIds)
    
        // Exception
        queryResult.exceptionOrNull()?.let { return Result.failure(it) }
    
        // Cannot throw here, because a failed result already returned above.
        val requestedProductDetails = queryResult.getOrThrow()
    
        NUIStoreLog.dd("In requestProductDetails, Finished queryProductDetailsAsync(count:${productIds.size}). ProductDetails result list count:${requestedProductDetails.size}")
    
        // ProductDetails -> NUIProduct.
        val validProducts = requestedProductDetails.map { details ->
            val productType = details.productType
            // Subscription details become the subscription product. Every other product type
            // becomes the plain product.
            if (ProductType.SUBS == productType) {
                NUIGoogleStoreSubscriptionProduct(details)
            } else {
                NUIGoogleStoreProduct(details)
            }
        }
    
        // Make invalid products.
        val invalidProducts = productIds.map { invalidProductId ->
            val fetchProductDetails =
                requestedProductDetails.firstOrNull { it.productId == invalidProductId }
            // Matching uses exact productId string equality.
            if (fetchProductDetails == null) {
                NUIVendorInvalidProduct(invalidProductId)
            } else {
                // Valid products.
                null
            }
        }.filterNotNull()
    
        return Result.success(validProducts + invalidProducts)
    }

    override suspend fun checkPurchasableProduct(productId: String): Result<NUIVendorProduct> {
        // Looks up one id. Only when the helper returns details with that exact id does it cache
        // them and return the wrapped product, and this is what lets purchaseProduct buy the id
        // later. Blank or whitespace-only ids are rejected before any query.
        NUIStoreLog.dd("[checkPurchasableProduct] productId:$productId")
    
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }
        if (productId.trim().isEmpty()) {
            val failureReason =
                "In checkPurchasableProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(Store.VENDOR, failureReason)
            return Result.failure(
                NUIStoreErrors.vendorEmptyProductIdentifiersError(
                    failureReason
                )
            )
        }
    
        // The single id goes through the same list query as requestProducts.
        val productIds = listOf(productId)
    
        // Billing Helper.
        val queryResult = billingClientHelper.queryProductDetails(productIds)
    
        // Exception
        queryResult.exceptionOrNull()?.let { return Result.failure(it) }
    
        val requestedProductDetails = queryResult.getOrThrow()
    
        NUIStoreLog.dd("In checkPurchasableProduct, Finished queryProductDetails.")
    
        // A missing match fails with the unregistered-product error and leaves the cache
        // untouched, so details an earlier check stored for this id stay cached.
        val productDetails =
            requestedProductDetails.firstOrNull { it.productId == productId }
                ?: return Result.failure(NUIStoreErrors.vendorUnregisteredProductError())
    
        // ProductDetails -> NUIProduct.
        val queriedProduct: NUIVendorProduct =
            if (ProductType.SUBS == productDetails.productType) {
                NUIGoogleStoreSubscriptionProduct(productDetails)
            } else {
                NUIGoogleStoreProduct(productDetails)
            }
    
        // Purchasable product cache.
        purchasableProductDetailsCache.put(productId, productDetails)
    
        return Result.success(queriedProduct)
    }
    // endregion

    // region ðŸ§¾ Purchase Flow
    override suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String?,
        encryptedUserId: String?
    ): Result<NUIVendorPurchase> {
        // Buys using details that checkPurchasableProduct cached, without querying again.
        // encryptedUserId and payload are handed to the helper's purchase flow.
        NUIStoreLog.dd("[purchaseProduct] productId:$productId quantity:$quantity payload:$payload activity:$activity")
    
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }
        if (productId.trim().isEmpty()) {
            val failureReason =
                "In purchaseProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(Store.VENDOR, failureReason)
            return Result.failure(
                NUIStoreErrors.vendorEmptyProductIdentifiersError(
                    failureReason
                )
            )
        }
        // A miss fails with the not-available-to-purchase error before the purchase flow starts.
        // This happens whether the id was never checked or was evicted from the 20-entry cache.
        val purchasableProductDetails = purchasableProductDetailsCache[productId]
        if (purchasableProductDetails == null) {
            NUIStoreLog.e(Store.VENDOR, "In purchaseProduct, ProductDetails is invalid.")
            return Result.failure(NUIStoreErrors.vendorNotAvailableToPurchaseError())
        }
    
        // Read before the flow so the returned purchase can be tagged with the product's type.
        val productType = purchasableProductDetails.productType
    
        // Purchase product.
        val purchaseResult =
            billingClientHelper.initiatePurchaseFlow(
                activity,
                purchasableProductDetails,
                encryptedUserId,
                payload
            )
    
        // Maps each helper outcome to a vendor result. Success wraps the purchase. Pending and
        // unavailable-offer become Google store errors with their codes. Already-owned becomes the
        // item-not-consumed error, and an unhandled state becomes the unhandled error. Any other
        // failure passes its error through unchanged.
        return purchaseResult.fold(
            onSuccess = { purchase ->
                NUIStoreLog.dd("In purchaseProduct, PurchasesUpdated(Vendor Purchase) successful.")
                Result.success(NUIGoogleStorePurchase(productType, purchase))
            },
            onPending = {
                NUIStoreLog.v("In purchaseProduct, the purchase is in a PENDING state.")
                Result.failure(
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction
                    )
                )
            },
            onAlreadyOwned = {
                NUIStoreLog.v("In purchaseProduct, the purchase is already owned.")
                Result.failure(NUIStoreErrors.vendorItemNotConsumedError())
            },
            onUnhandled = {
                val failureReason = "the purchase is in a unhandled state."
                NUIStoreLog.v("In purchaseProduct, $failureReason")
                Result.failure(NUIStoreErrors.vendorUnhandledError(failureReason))
            },
            onNotAvailableSubscriptionOffer = {
                val failureReason = "unknown problem. can't request purchase flow."
                NUIStoreLog.v("In purchaseProduct, Failed Purchases. $failureReason")
                Result.failure(
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.ItemUnavailable, failureReason
                    )
                )
            },
            onFailure = { error ->
                Result.failure(error)
            }
        )
    }
    // endregion

    // region ðŸ“œ Purchase History / Query
    override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> {
        // Returns the in-app purchases the helper reports with its granted filter, each tagged
        // INAPP.
        NUIStoreLog.dd("[queryPurchases]")
    
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }
    
        val inappPurchasesResult =
            billingClientHelper.queryPurchases(ProductType.INAPP, filterGranted = true)
        // A failed query returns success with an empty list instead of a failure.
        if (inappPurchasesResult.isFailure) return Result.success(emptyList())
    
        val inappPurchases = inappPurchasesResult.getOrThrow()
        NUIStoreLog.dd("In queryPurchases, Query purchases was successful.")
    
        val result =
            inappPurchases.map { purchase -> NUIGoogleStorePurchase(ProductType.INAPP, purchase) }
    
        return Result.success(result)
    }

    override suspend fun querySubscriptions(): Result<List<NUIVendorSubscription>?> {
        // Follows the same path as queryPurchases but for subscriptions. A failed query again
        // yields an empty success list, and the nullable list is never null here.
        NUIStoreLog.dd("[querySubscriptionPurchase]")
    
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }
    
        val subPurchasesResult =
            billingClientHelper.queryPurchases(ProductType.SUBS, filterGranted = true)
        if (subPurchasesResult.isFailure) return Result.success(emptyList())
    
        val subPurchases = subPurchasesResult.getOrThrow()
        NUIStoreLog.dd("In querySubscriptionPurchase, Query subscription purchases was successful.")
    
        // Only subscriptions not yet acknowledged are returned, so an acknowledged subscription is
        // left out.
        val result = subPurchases.filter { !it.isAcknowledged }
            .map { purchase -> NUIGoogleStorePurchase(ProductType.SUBS, purchase) }
    
        return Result.success(result)
    }
    // endregion

    // region âœ… Consume / Acknowledge
    override suspend fun acknowledgePurchase(acknowledgeToken: String): Result<String?> {
        // Only an empty token is rejected here, so a whitespace-only token still reaches the
        // helper. On success the input token itself is returned, not a value from the helper.
        NUIStoreLog.dd("[acknowledgePurchase] acknowledgeToken:$acknowledgeToken")
    
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }
        if (acknowledgeToken.isEmpty()) {
            val failureReason =
                "In acknowledgePurchase, consumeToken parameter is invalid."
            NUIStoreLog.e(Store.VENDOR, failureReason)
            return Result.failure(NUIStoreErrors.vendorParameterInvalidError(failureReason))
        }
    
        val acknowledgeResult = billingClientHelper.acknowledgePurchase(acknowledgeToken)
        acknowledgeResult.exceptionOrNull()?.let { return Result.failure(it) }
        NUIStoreLog.dd("In acknowledgePurchase, Finished acknowledge.")
    
        return Result.success(acknowledgeToken)
    }

    override suspend fun consumePurchase(consumeToken: String): Result<String?> {
        // Rejects blank tokens, including whitespace-only ones. On success it returns the helper's
        // consume result itself, not the input token as acknowledgePurchase does.
        NUIStoreLog.dd("[consumePurchase] consumeToken:$consumeToken")
    
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }
        if (consumeToken.trim().isEmpty()) {
            val failureReason =
                "In consumePurchase, consumeToken parameter is invalid."
            NUIStoreLog.e(Store.VENDOR, failureReason)
            return Result.failure(NUIStoreErrors.vendorParameterInvalidError(failureReason))
        }
    
        val consumeResult = billingClientHelper.consume(consumeToken)
        consumeResult.exceptionOrNull()?.let { return Result.failure(it) }
        NUIStoreLog.dd("In consumePurchase, Finished consume.")
    
        return consumeResult
    }
    // endregion

    // region ðŸŽ¯ Promotion
    override fun getPromotionType(purchase: NUIVendorPurchase): PromotionType? {
        val googleStorePurchase = purchase as? NUIGoogleStorePurchase
        val orderId = googleStorePurchase?.orderId
        val accountId = googleStorePurchase?.obfuscatedAccountId
        val profileId = googleStorePurchase?.obfuscatedProfileId
    
        NUIStoreLog.dd("In isPromotionPurchase, parsed orderId:$orderId, accountId:$accountId")
    
        if (orderId.isNullOrEmpty()) {
            NUIStoreLog.i(Store.VENDOR, "In isPromotionPurchase, promotion purchase type!!!")
            return PromotionType.Promo
        }
    
        if (accountId.isNullOrEmpty()) {
            NUIStoreLog.i(
                Store.VENDOR,
                "In isPromotionPurchase, out of app(google play point) purchase type!!!"
            )
            return PromotionType.PlayPoint
        }
    
        // Compared as an exact, case-sensitive string.
        if ("0EC2AE2A79026AA7038BA8319B9AE9C5DDFAC1926378DF3A93BB04F139B06C63" == accountId) {
            NUIStoreLog.i(Store.VENDOR, "In isPromotionPurchase, simulate purchase type!!!")
            return PromotionType.SimulatePromo
        }
    
        if (profileId.isNullOrEmpty()) {
            NUIStoreLog.i(
                Store.VENDOR,
                "In isPromotionPurchase, unknown purchase type!!! profileId:$profileId"
            )
            return PromotionType.Unknown
        }
    
        return null
    }
    // endregion

    // region ðŸŽ› Management UI
    override fun openSubscriptionManagement(activity: Activity, productId: String) {
        // Make uri.
        val uri = if (productId.isNullOrEmpty()) {
            "https://play.google.com/store/account/subscriptions"
        } else {
            // An empty product id opens the general subscriptions page. Otherwise the product id
            // and NUIStore.packageName are inserted as the sku and package query values.
            String.format(
                "https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                productId,
                NUIStore.packageName
            )
        }
    
        // Open web browser to management subscription.
        val intent: Intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(uri)
        }
        // startActivity throws ActivityNotFoundException if no app can handle the view intent, and
        // nothing here catches it.
        activity.startActivity(intent)
    }
    
    override fun openPaymentMethodsManagement(activity: Activity) {
        // Make uri.
        val uri = "https://play.google.com/store/paymentmethods"
    
        // Open web browser to management payment methods.
        val intent: Intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(uri)
        }
        activity.startActivity(intent)
    }
    // endregion

    // region ðŸŒŸ Store Review
    override fun requestStoreReview(activity: Activity) {
        // Delegates entirely to GoogleStoreReviewManager and makes no readiness check.
        GoogleStoreReviewManager.requestStoreReview(activity)
    }
    // endregion

    // region ðŸ› ï¸ Test Support
    override suspend fun clearTransactions() {
        // Consumes every purchase returned by the helper's default query, one at a time and in
        // order. Only the not-ready case is logged as an error. A failed query ends silently, and
        // a failed consume is skipped while the loop moves on to the next purchase.
        NUIStoreLog.dd("[TestSupport] call clearTransactions().")
    
        if (isNotReadyVendor) {
            val failureReason =
                "[TestSupport] In clearTransactions, Failed clearTransactions. $notInitializedFailureReason"
            NUIStoreLog.e(Store.VENDOR, failureReason)
            return
        }
    
        val purchasesResult = billingClientHelper.queryPurchases()
        val purchases = purchasesResult.getOrNull() ?: return
    
        NUIStoreLog.dd("[TestSupport] In clearTransactions, Consuming ${purchases.size} order.")
    
        for (purchase in purchases) {
            val consumeToken = purchase.purchaseToken
    
            val consumeResult = billingClientHelper.consume(consumeToken)
    
            if (consumeResult.isSuccess) {
                NUIStoreLog.dd("[TestSupport] In clearTransactions, Consumed. purchase:$purchase")
            }
        }
    }
    
    override suspend fun simulateOutOfAppPayment(
        activity: Activity,
        productId: String,
        isPromotion: Boolean
    ): Boolean {
        // Queries one product directly, bypassing the purchase cache, and starts a purchase flow
        // with no payload. Returns true only when the flow reports success. Not being ready, a
        // failed or unmatched query, and every non-success outcome all return false.
        NUIStoreLog.dd("[TestSupport] call simulateOutOfAppPayment().")
    
        if (isNotReadyVendor) {
            val failureReason =
                "[TestSupport] In simulateOutOfAppPayment, Failed simulateOutOfAppPayment. $notInitializedFailureReason"
            NUIStoreLog.e(Store.VENDOR, failureReason)
            return false
        }
    
        NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, productId:$productId isPromotion:$isPromotion activity:$activity")
    
        val productIds = listOf(productId)
    
        val queryResult = billingClientHelper.queryProductDetails(productIds)
        if (queryResult.isFailure) {
            NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, Failed queryProductDetails.")
            return false
        }
    
        // Together with firstOrNull below, this makes an id the helper did not return end as false
        // instead of throwing.
        val productDetailsList = queryResult.getOrNull() ?: return false
    
        val productDetails = productDetailsList.firstOrNull { it.productId == productId }
            ?: return false
    
        NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, Purchasing.")
    
        // For a promotion, the fixed label is encrypted with NXCrypto and hex-encoded, then passed
        // in the slot where purchaseProduct passes encryptedUserId. Otherwise no user id is sent.
        val secureUserId = if (isPromotion) {
            NXCrypto().encrypt(
                "store.billing.simulate.promo".toByteArray(),
                NXToyCryptoType.COMMON,
                0L
            ).toHexString()
        } else {
            null
        }
    
        val purchaseResult = billingClientHelper.initiatePurchaseFlow(
            activity,
            productDetails,
            secureUserId,
            null
        )
    
        // Pending, already-owned and other non-success outcomes are not separated here; each one
        // falls through to false.
        if (purchaseResult.isSuccess) {
            val purchase = purchaseResult.getOrNull()
            NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, PurchasesUpdated(Vendor Purchase) successful. purchase:$purchase")
            return true
        }
    
        return false
    }
    
    // endregion
}
