/*
 * Wraps a Play Billing client so the store layer can connect, query purchases and product details,
 * launch a purchase, and acknowledge or consume it, reporting each outcome as a Result or a
 * GoogleStorePurchaseResult. startServiceConnection must run first: it builds the client with this
 * helper as purchase listener, and the query, purchase, acknowledge and consume calls return the
 * not-initialized error until isReady holds. A purchase flow is bridged to a coroutine by storing
 * one continuation along with the requested product id and profile id. onPurchasesUpdated matches
 * incoming purchases against these and resumes the caller, while purchases that do not match go to
 * the registered out-of-app callback. Most calls first refresh the cached billing config, which is
 * what getCountryCode reads.
 */
package com.callalin.platform.ui.store.vendor.google.client

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode.OK
import com.android.billingclient.api.BillingClient.BillingResponseCode.USER_CANCELED
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey
import java.util.Collections
import java.util.LinkedList
import java.util.Queue
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Acts as the PurchasesUpdatedListener of the client it builds, so every purchase update from that
 * client arrives in onPurchasesUpdated below.
 */
internal class GoogleStoreBillingClientHelper : PurchasesUpdatedListener {
    /**
     * Built once and returned by every readiness check.
     */
    private val notInitializedError: NUIStoreError = NUIStoreErrors.vendorNotInitializedError("BillingClient is not ready. Try startServiceConnection().")

    /**
     * Replaced on each startServiceConnection call; the isInitialized checks in destroy,
     * getConnectionState and isReady guard against reading it before the first call.
     */
    internal lateinit var billingClient: BillingClient
    /**
     * Last config fetched successfully; it stays null until a fetch succeeds and is cleared again
     * by destroy.
     */
    private var billingConfig: BillingConfig? = null
    /**
     * The single suspended initiatePurchaseFlow caller, if any; invokePurchaseUpdated nulls it
     * before resuming, so a second update cannot resume the same caller.
     */
    private var purchaseResponseContinuation: CancellableContinuation<GoogleStorePurchaseResult>? = null
    private var outOfAppPurchasesCallback: OutOfAppPurchasesCallback? = null
    /**
     * Product id of the flow in progress, compared against incoming purchases in
     * isOutOfAppPurchases and handlePurchasesError.
     */
    private var requestProductId: String? = null
    private var requestStampId: String? = null
    /**
     * Decides whether a failed flow triggers the owned-item lookup in handlePurchasesError; it is
     * true only for SUBS products.
     */
    private var isSubscriptionPurchases: Boolean = false

    init {
        NUIStoreLog.dd("Create Google Billing Helper.")
    }

    /**
     * Queries every supported product type in turn and returns only purchases in the PURCHASED
     * state. If subscriptions are unsupported or the client is not ready, only INAPP is queried.
     */
    suspend fun queryPurchases(): Result<List<Purchase>> {
        val purchaseList = mutableListOf<Purchase>()
        val requestProductTypes = getSupportedProductType()

        return queryPurchases(requestProductTypes, purchaseList)
    }

    /**
     * With filterGranted true, purchases not in the PURCHASED state (for example PENDING) are
     * dropped; with false, the raw list is returned, which handlePurchasesError needs in order to
     * see pending items.
     */
    suspend fun queryPurchases(productType: String, filterGranted: Boolean): Result<List<Purchase>> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }
        updateBillingConfig()
        val purchasesParams = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        val commandReceipt = withContext(Dispatchers.IO) {
            billingClient.queryPurchasesAsync(purchasesParams)
        }
        val billingResult = commandReceipt.billingResult
        val purchaseList = commandReceipt.purchasesList
        NUIStoreLog.dd("Response from Query Purchases form ProductType($productType)")

        if (billingResult.responseCode != OK) {
            NUIStoreLog.e(
                Store.VENDOR,
                "Querying purchases($productType) got an error.",
                mapOf(StoreFeatureKey.StoreError to billingResult.toString())
            )
            return Result.failure(GoogleStoreErrorConverter.convertCode(billingResult))
        }

        NUIStoreLog.dd("Querying purchases successful.")
        // purchasesList from the receipt is passed through as is when filterGranted is false.
        return if (filterGranted) {
            Result.success(filterGrantEntitlementOnPurchases(purchaseList))
        } else {
            Result.success(purchaseList)
        }
    }

    /**
     * Recursive over the queue: each level polls one type, appends its granted purchases and
     * recurses. For example, INAPP yielding 2 and SUBS yielding 1 gives 3 purchases. The first
     * failing type ends the walk with that failure, and anything gathered so far is discarded.
     */
    private suspend fun queryPurchases(requestProductTypes: Queue<String>, purchaseList: MutableList<Purchase>): Result<List<Purchase>> {
        if (requestProductTypes.isEmpty()) {
            return Result.success(purchaseList)
        }
        // The emptiness check above already covers an empty queue; the elvis is only a fallback
        // for poll returning null.
        val type = requestProductTypes.poll() ?: return Result.success(purchaseList)
        val result = queryPurchases(type, true)
        result.onFailure {
            NUIStoreLog.dd("Failed response from Query Purchases($type)")
            return Result.failure(it)
        }
        val purchases = result.getOrThrow()
        NUIStoreLog.dd("Success response from Query Purchases($type). purchases: $purchases")
        purchases.takeIf { it.isNotEmpty() }?.let {
            purchaseList.addAll(it)
        }
        return queryPurchases(requestProductTypes, purchaseList)
    }

    /**
     * Returns false without asking the client when it is not ready, so getSupportedProductType
     * then falls back to INAPP alone.
     */
    private fun areSubscriptionsSupported(): Boolean {
        val isFeatureSupported = isReady().takeIf { it }?.run {
                val queryingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                queryingResult.takeIf { it.responseCode != OK }?.let { result ->
                    NUIStoreLog.e(
                        Store.VENDOR,
                        "areSubscriptionsSupported() got an error.",
                        mapOf(StoreFeatureKey.StoreError to result.toString())
                    )
                }
                queryingResult.responseCode == OK
            } ?: false

        return isFeatureSupported
    }

    /**
     * A null or empty input gives an empty list; otherwise only purchases that handlePurchase
     * keeps, which are those in the PURCHASED state, survive.
     */
    private fun filterGrantEntitlementOnPurchases(purchases: List<Purchase>?): List<Purchase> {
        return purchases?.takeIf {
            it.isNotEmpty()
        }?.filter {
            handlePurchase(it) != null
        }.orEmpty()
    }

    /**
     * A fresh queue is built on every call because the recursive queries consume it with poll;
     * INAPP is always queued first and SUBS second.
     */
    private fun getSupportedProductType(): Queue<String> {
        return if (areSubscriptionsSupported()) {
            LinkedList(listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS))
        } else {
            LinkedList(Collections.singleton(BillingClient.ProductType.INAPP))
        }
    }

    /**
     * Logs the purchase, then returns it only when its state is PURCHASED and null otherwise,
     * which acts as the filter predicate.
     */
    private fun handlePurchase(purchase: Purchase): Purchase? {
        NUIStoreLog.d(
            Store.VENDOR,
            "Got a verified.",
            mapOf(StoreFeatureKey.StoreVendorTransaction to purchase.toString())
        )
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return null
        }
        return purchase
    }

    /**
     * A user cancel or a subscription flow fails straight away with the converted code. Any other
     * in-app error first looks up existing in-app purchases of the requested product, so the
     * caller can learn that the item is already owned or still pending instead of getting a plain
     * failure.
     */
    private fun handlePurchasesError(originalBillingResult: BillingResult) {
        val responseCode = originalBillingResult.responseCode
        if (!isSubscriptionPurchases && responseCode != USER_CANCELED) {
            // Report the state of an existing in-app purchase of the requested product, if any.
            CoroutineScope(Dispatchers.IO).launch {
                // Unfiltered, so PENDING purchases stay visible to the match below.
                queryPurchases(BillingClient.ProductType.INAPP, false)
                    .onSuccess { purchases ->
                        purchases.find {
                            // Only the first product id of each purchase is compared with the
                            // requested id.
                            requestProductId == it.products[0]
                        }?.let { purchase ->
                            when (purchase.purchaseState) {
                                Purchase.PurchaseState.PENDING -> {
                                    invokePurchaseUpdated(GoogleStorePurchaseResult.Pending(purchase))
                                }
                                else -> {
                                    invokePurchaseUpdated(GoogleStorePurchaseResult.AlreadyOwned(purchase))
                                }
                            }
                        } ?: run {
                            // No owned or pending purchase matches the requested product, so the
                            // original billing error is reported.
                            invokePurchaseUpdated(GoogleStorePurchaseResult.Failure(GoogleStoreErrorConverter.convertCode(originalBillingResult)))
                        }
                    }
                    .onFailure { error ->
                        NUIStoreLog.e(
                            Store.VENDOR,
                            "Failed dispatchPendingStateItemAlreadyOwned(queryPurchases()).",
                            mapOf(StoreFeatureKey.StoreError to (error as NUIStoreError).toString())
                        )
                        invokePurchaseUpdated(GoogleStorePurchaseResult.Failure(GoogleStoreErrorConverter.convertCode(originalBillingResult)))
                    }
            }
        } else {
            invokePurchaseUpdated(GoogleStorePurchaseResult.Failure(GoogleStoreErrorConverter.convertCode(originalBillingResult)))
        }
    }

    /**
     * Does nothing when no flow is waiting. The request ids are cleared together with the
     * continuation so they cannot match purchases from a later, unrelated update.
     */
    private fun invokePurchaseUpdated(result: GoogleStorePurchaseResult) {
        purchaseResponseContinuation?.let {
            purchaseResponseContinuation = null
            requestProductId = null
            requestStampId = null
            it.safeResume(result)
        }
    }

    /**
     * Decides whether an update belongs to the waiting flow. It is out-of-app when no caller is
     * waiting, when the list is null or empty, when the first purchase's first product differs
     * from requestProductId, or when that purchase carries a non-empty profile id different from
     * requestStampId. Only the first purchase is inspected.
     */
    private fun isOutOfAppPurchases(purchases: List<Purchase>?, continuation: CancellableContinuation<GoogleStorePurchaseResult>?): Boolean {
        if (continuation == null) {
            NUIStoreLog.i(
                Store.VENDOR,
                "isOutOfAppPurchases:true, continuation:null, purchases:${purchases ?: emptyList<Purchase>()}"
            )
            return true
        }

        purchases?.let {
            if (it.isNotEmpty()) {
                val purchase = it[0]
                val productId = purchase.products[0]
                val profileId = purchase.accountIdentifiers?.obfuscatedProfileId

                if (productId != requestProductId) {
                    NUIStoreLog.i(
                        Store.VENDOR,
                        "isOutOfAppPurchases:true, pid not equals. requestProductId:$requestProductId, productId:$productId"
                    )
                    return true
                }

                // A missing or empty profile id on the purchase does not disqualify it; only an
                // explicit mismatch does.
                if (!profileId.isNullOrEmpty() && profileId != requestStampId) {
                    NUIStoreLog.i(
                        Store.VENDOR,
                        "isOutOfAppPurchases:true, stampId not equals. requestStampId:$requestStampId, profileId:$profileId"
                    )
                    return true
                }
                return false
            }
        }

        NUIStoreLog.i(
            Store.VENDOR,
            "isOutOfAppPurchases:true, purchases:null or empty"
        )
        return true
    }

    /**
     * Recursive like the purchase query: each level requests all productIds under one product
     * type, so with SUBS supported every id is queried twice. Readiness and the billing config are
     * checked again at every level, and the first error aborts the walk, discarding details
     * already collected.
     */
    private suspend fun queryProductDetails(
        requestProductTypes: Queue<String>,
        productIds: List<String>,
        productDetails: MutableList<ProductDetails>,
    ): Result<List<ProductDetails>> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }
        updateBillingConfig()

        if (requestProductTypes.isEmpty()) {
            return Result.success(productDetails)
        }

        val type = requestProductTypes.poll() ?: return Result.success(productDetails)
        // Presized to the number of ids because exactly one Product entry is built per id.
        val products = ArrayList<QueryProductDetailsParams.Product>(productIds.size)
        productIds.forEach { productId ->
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(type).build())
        }
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        val commandReceipt = withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(queryProductDetailsParams)
        }

        if (commandReceipt.billingResult.responseCode != OK) {
            NUIStoreLog.e(
                Store.VENDOR,
                "ProductDetailsResponse($type) - Got an error.",
                mapOf(StoreFeatureKey.StoreError to commandReceipt.billingResult.toString())
            )
            return Result.failure(GoogleStoreErrorConverter.convertCode(commandReceipt.billingResult))
        }

        NUIStoreLog.dd("Response from Query ProductDetails($type). productDetailsList: ${commandReceipt.productDetailsList}")
        // A null details list adds nothing and the walk moves on to the next type.
        commandReceipt.productDetailsList?.let { detailsList ->
            productDetails.addAll(detailsList)
        }

        return queryProductDetails(requestProductTypes, productIds, productDetails)
    }

    /**
     * Routes a purchase update. On OK, an update that matches the waiting flow resumes it
     * according to the first purchase's state, and anything else goes to the out-of-app callback.
     * Cancels and errors both go through handlePurchasesError.
     */
    private fun updatePurchases(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            OK -> {
                if (isOutOfAppPurchases(purchases, purchaseResponseContinuation)) {
                    NUIStoreLog.d(Store.VENDOR, "onPurchasesUpdated() - Out Of App Purchases.")
                    // Out-of-app purchases are filtered down to PURCHASED ones before delivery;
                    // with no callback registered they are dropped.
                    outOfAppPurchasesCallback?.onPurchaseUpdated(filterGrantEntitlementOnPurchases(purchases))
                } else if (!purchases.isNullOrEmpty()) {
                    NUIStoreLog.dd("purchases item size:${purchases.size}")
                    // Only the first purchase of the list decides the flow's outcome.
                    val purchase = purchases[0]
                    when (purchase.purchaseState) {
                        Purchase.PurchaseState.PURCHASED -> {
                            NUIStoreLog.v("onPurchasesUpdated() - Successful purchase.")
                            invokePurchaseUpdated(GoogleStorePurchaseResult.Success(purchase))
                        }
                        Purchase.PurchaseState.PENDING -> {
                            NUIStoreLog.v("onPurchasesUpdated() - the purchase is in a PENDING state.")
                            invokePurchaseUpdated(GoogleStorePurchaseResult.Pending(purchase))
                        }
                        else -> {
                            NUIStoreLog.i(Store.VENDOR, "onPurchasesUpdated() - the purchase is in a unhandled state. state:${purchase.purchaseState}")
                            invokePurchaseUpdated(GoogleStorePurchaseResult.Unhandled(purchase))
                        }
                    }
                }
            }
            USER_CANCELED -> {
                NUIStoreLog.v("onPurchasesUpdated() - User canceled the purchase.")
                handlePurchasesError(billingResult)
            }
            else -> {
                NUIStoreLog.e(
                    Store.VENDOR,
                    "onPurchasesUpdated() - Got an error.",
                    mapOf(StoreFeatureKey.StoreError to billingResult.toString())
                )
                handlePurchasesError(billingResult)
            }
        }
    }

    /**
     * Acknowledges the purchase identified by the token and maps any non-OK response to a
     * converted store error.
     */
    suspend fun acknowledgePurchase(purchaseToken: String): Result<Unit> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }
        updateBillingConfig()

        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
        val billingResult = withContext(Dispatchers.IO) { billingClient.acknowledgePurchase(params) }
        return if (billingResult.responseCode == OK) {
            NUIStoreLog.dd("Acknowledge async successful.")
            Result.success(Unit)
        } else {
            NUIStoreLog.e(
                Store.VENDOR,
                "Acknowledge async got an error.",
                mapOf(StoreFeatureKey.StoreError to billingResult.toString())
            )
            Result.failure(GoogleStoreErrorConverter.convertCode(billingResult))
        }
    }

    /**
     * On success returns the token the receipt reports, or the token passed in when the receipt
     * has none.
     */
    suspend fun consume(purchaseToken: String): Result<String> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }
        updateBillingConfig()

        val params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        val commandReceipt = withContext(Dispatchers.IO) {
            billingClient.consumePurchase(params)
        }

        val productToken = commandReceipt.purchaseToken ?: purchaseToken
        return when (commandReceipt.billingResult.responseCode) {
            OK -> {
                NUIStoreLog.dd("Consume async successful.")
                Result.success(productToken)
            }
            else -> {
                NUIStoreLog.e(
                    Store.VENDOR,
                    "Consume async got an error.",
                    mapOf(StoreFeatureKey.StoreError to commandReceipt.billingResult.toString())
                )
                Result.failure(GoogleStoreErrorConverter.convertCode(commandReceipt.billingResult))
            }
        }
    }

    /**
     * A waiting purchase flow is failed before the connection ends so its caller does not stay
     * suspended. The config is cleared afterwards, which makes getCountryCode return an empty
     * string.
     */
    fun destroy() {
        NUIStoreLog.dd("Destroying the Billing Client.")
        if (purchaseResponseContinuation != null) {
            invokePurchaseUpdated(
                GoogleStorePurchaseResult.Failure(
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.Error,
                        "In destroy, finished abnormally."
                    )
                )
            )
        }
        if (::billingClient.isInitialized) {
            billingClient.endConnection()
        }
        billingConfig = null
    }

    fun getConnectionState(): Int {
        // Returns 0 before any client exists; otherwise it reports the client's own state value.
        return if (::billingClient.isInitialized) billingClient.connectionState else 0
    }

    fun getCountryCode(): String {
        // Empty until a billing config has been fetched successfully, and again after destroy.
        return billingConfig?.countryCode ?: ""
    }

    /**
     * Suspends until onPurchasesUpdated, handlePurchasesError or destroy resumes the stored
     * continuation through invokePurchaseUpdated. Before suspending it returns early with Failure
     * when the client is not ready, and with NotAvailableSubscriptionOffer when a subscription has
     * no offers.
     */
    suspend fun initiatePurchaseFlow(
        activity: Activity,
        productDetails: ProductDetails,
        obfuscatedAccountId: String?,
        obfuscatedProfileId: String?,
    ): GoogleStorePurchaseResult {
        if (!isReady()) {
            return GoogleStorePurchaseResult.Failure(notInitializedError)
        }
        updateBillingConfig()

        NUIStoreLog.dd("Launching in-app purchase flow.")
        isSubscriptionPurchases = BillingClient.ProductType.SUBS == productDetails.productType
        val productDetailsParams = if (isSubscriptionPurchases) {
            // The first subscription offer's token is used; any other offers are never selected.
            productDetails.subscriptionOfferDetails?.takeIf { it.isNotEmpty() }?.let { list ->
                val offerToken = list[0].offerToken
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken)
                    .build()
            } ?: run {
                NUIStoreLog.e(Store.VENDOR, "unknown problem. can't request purchase flow.")
                return GoogleStorePurchaseResult.NotAvailableSubscriptionOffer
            }
        } else {
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        }

        val billingFlowParams = BillingFlowParams.newBuilder().run {
            setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
            setIsOfferPersonalized(true)
            obfuscatedAccountId?.takeIf { it.isNotEmpty() }?.let { setObfuscatedAccountId(it) }
            // The profile id is kept as requestStampId only when non-empty, which matches the
            // empty-id rule in isOutOfAppPurchases.
            obfuscatedProfileId?.takeIf { it.isNotEmpty() }?.let { id ->
                setObfuscatedProfileId(id)
                requestStampId = id
            }
            build()
        }
        // Set before suspending so that an update arriving right after launchBillingFlow can be
        // matched.
        requestProductId = productDetails.productId
        return suspendCancellableCoroutine { continuation ->
            purchaseResponseContinuation = continuation
            billingClient.launchBillingFlow(activity, billingFlowParams)
        }
    }

    fun isReady(): Boolean {
        // Requires an initialized client that reports itself ready and whose connection state
        // equals 2.
        return ::billingClient.isInitialized && billingClient.isReady && getConnectionState() == 2
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // The config refresh runs in its own coroutine and is not awaited, so the update below is
        // handled without waiting for it.
        CoroutineScope(Dispatchers.IO).launch {
            updateBillingConfig()
        }
        updatePurchases(billingResult, purchases)
    }

    /**
     * Builds a fresh type queue and an empty accumulator, then hands both to the recursive query
     * above.
     */
    suspend fun queryProductDetails(productIds: List<String>): Result<List<ProductDetails>> {
        val requestProductTypes = getSupportedProductType()
        val productDetails = mutableListOf<ProductDetails>()

        return queryProductDetails(requestProductTypes, productIds, productDetails)
    }

    /**
     * Only one callback is held; a later call replaces the earlier one.
     */
    fun setOutOfAppPurchasesCallback(outOfAppPurchasesCallback: OutOfAppPurchasesCallback) {
        this.outOfAppPurchasesCallback = outOfAppPurchasesCallback
    }

    /**
     * Each call builds a new client that replaces the previous one and registers this helper as
     * its listener. The call suspends until onBillingSetupFinished reports OK, which becomes
     * success, or any other code, which becomes the converted error.
     */
    suspend fun startServiceConnection(context: Context): Result<Unit> {
        NUIStoreLog.dd("Creating Billing Client.")

        billingClient =
            BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build()

        return suspendCancellableCoroutine { continuation ->
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == OK) {
                        continuation.safeResume(Result.success(Unit))
                    } else {
                        continuation.safeResume(Result.failure(GoogleStoreErrorConverter.convertCode(billingResult)))
                    }
                }

                override fun onBillingServiceDisconnected() {
                }
            })
        }
    }

    /**
     * Suspends until the client answers; the cached config changes only when the response is OK
     * and carries a config, and the coroutine resumes either way.
     */
    suspend fun updateBillingConfig() {
        suspendCancellableCoroutine<Unit> { continuation ->
            val params = GetBillingConfigParams.newBuilder().build()
            billingClient.getBillingConfigAsync(params) { billingResult, config ->
                if (billingResult.responseCode == OK) {
                    config?.let {
                        billingConfig = it
                    }
                }
                continuation.resume(Unit)
            }
        }
    }

    /**
     * Receives purchases that did not originate from the flow currently waiting, already reduced
     * to PURCHASED items.
     */
    interface OutOfAppPurchasesCallback {
        fun onPurchaseUpdated(purchases: List<Purchase>)
    }

}
