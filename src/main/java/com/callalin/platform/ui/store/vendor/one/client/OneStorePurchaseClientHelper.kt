/*
 * Wraps the com.gaa.sdk.iap PurchaseClient's callback API in suspend functions that return Result
 * values. startServiceConnection must run first: it builds the client with the license key and
 * this object as the purchase listener, then suspends until setup finishes. Every later call
 * checks isReady and returns notInitializedError if the client is not connected. Query, store-info
 * and consume calls resume from their own SDK callback. launchPurchaseFlow instead parks its
 * continuation in purchaseResponseContinuation, which onPurchasesUpdated resumes through
 * invokePurchaseUpdated; destroy clears that field and ends the connection.
 */
package com.callalin.platform.ui.store.vendor.one.client

import android.app.Activity
import android.content.Context
import com.gaa.sdk.iap.ConsumeParams
import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.ProductDetail
import com.gaa.sdk.iap.ProductDetailsParams
import com.gaa.sdk.iap.PurchaseClient
import com.gaa.sdk.iap.PurchaseClientStateListener
import com.gaa.sdk.iap.PurchaseData
import com.gaa.sdk.iap.PurchaseFlowParams
import com.gaa.sdk.iap.PurchasesUpdatedListener
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Implements PurchasesUpdatedListener because the client built in startServiceConnection reports
 * purchase results back to onPurchasesUpdated on this object.
 */
class OneStorePurchaseClientHelper(private val licenseKey: String) : PurchasesUpdatedListener {

    /**
     * Assigned only in startServiceConnection; destroy, getConnectionState and isReady test
     * isInitialized first, so calls made before connecting return a default or an error instead of
     * throwing.
     */
    private lateinit var purchaseClient: PurchaseClient
    /**
     * Holds at most one pending purchase, so a later launchPurchaseFlow replaces whatever
     * continuation was stored before it.
     */
    private var purchaseResponseContinuation: CancellableContinuation<Result<PurchaseData>>? = null
    /**
     * Sent with product queries, purchase flows and purchase listing, so only this one product
     * type is handled.
     */
    val productType = "inapp"
    /**
     * One shared error instance, returned by each suspend method when isReady is false.
     */
    private val notInitializedError: NUIStoreError = NUIStoreErrors.vendorNotInitializedError(
        "PurchaseClient is not ready. Try startServiceConnection()."
    )

    init {
        NUIStoreLog.dd("Create OneStore Purchase Helper.")
    }

    /**
     * Builds a new client on every call, then suspends until onSetupFinished runs. A disconnect is
     * only logged here, so a dropped connection shows up later when isReady returns false.
     */
    suspend fun startServiceConnection(context: Context): Result<Unit> {
        NUIStoreLog.dd("Creating Purchase Client.")
        purchaseClient = PurchaseClient.newBuilder(context)
            .setListener(this@OneStorePurchaseClientHelper)
            .setBase64PublicKey(licenseKey)
            .build()

        // OneStoreIapSdk 의 startConnection 호출.
        return suspendCancellableCoroutine { continuation ->
            purchaseClient.startConnection(object : PurchaseClientStateListener {
                override fun onServiceDisconnected() {
                    NUIStoreLog.dd("Service disconnected.")
                }

                override fun onSetupFinished(iapResult: IapResult) {
                    if (iapResult.isSuccess) {
                        NUIStoreLog.dd("Setup successful.")
                        continuation.safeResume(Result.success(Unit))
                    } else {
                        NUIStoreLog.dd("Setup finished. iapResult: $iapResult")
                        continuation.safeResume(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
                        // Runs after the failure is resumed; it ends the connection that failed
                        // setup and clears any pending purchase continuation.
                        destroy()
                    }
                }
            })
        }
    }

    fun destroy() {
        NUIStoreLog.dd("Destroying the Purchase Client.")
        // Cleared before ending the connection, so a purchase callback that arrives later finds no
        // continuation in invokePurchaseUpdated and is dropped.
        purchaseResponseContinuation = null
        if (::purchaseClient.isInitialized) {
            purchaseClient.endConnection()
        }
    }

    fun getConnectionState(): Int {
        // Reports DISCONNECTED before startServiceConnection has ever assigned the client.
        return if (::purchaseClient.isInitialized) purchaseClient.connectionState else PurchaseClient.ConnectionState.DISCONNECTED
    }

    fun isReady(): Boolean {
        // The isInitialized check comes first so that short-circuiting keeps the unassigned
        // lateinit field from being read.
        return ::purchaseClient.isInitialized && purchaseClient.isReady && getConnectionState() == PurchaseClient.ConnectionState.CONNECTED
    }

    suspend fun getStoreInfo(): Result<String> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }
        return suspendCancellableCoroutine { continuation ->
            purchaseClient.getStoreInfoAsync { result, data ->
                if (result.isSuccess) {
                    NUIStoreLog.dd("Get StoreInfo successful.")
                    // On success, resumes with the data string exactly as the SDK callback
                    // supplies it.
                    continuation.resume(Result.success(data))
                } else {
                    NUIStoreLog.e(Store.VENDOR, "Get StoreInfo got an error.", mapOf(
                        NUIStoreLog.StoreFeatureKey.StoreError to result.toString()
                    ))
                    continuation.resume(Result.failure(OneStoreErrorConverter.convertCode(result)))
                }
            }
        }
    }

    // oneStoreIapSdk 의 queryProductDetailsAsync 호출.
    suspend fun queryProductDetails(productIdList: List<String>): Result<List<ProductDetail>> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        // Queries all requested ids under productType, and the callback's list is returned
        // unchanged on success.
        val params = ProductDetailsParams
            .newBuilder()
            .setProductIdList(productIdList)
            .setProductType(productType)
            .build()

        return suspendCancellableCoroutine { continuation ->
            purchaseClient.queryProductDetailsAsync(params) { result, productDetailList ->
                if (result.isSuccess) {
                    NUIStoreLog.dd("Response from Query ProductDetails($productType). productDetails: $productDetailList")
                    continuation.resume(Result.success(productDetailList))
                } else {
                    NUIStoreLog.e(Store.VENDOR, "ProductDetailsResponse($productType) - Got an error.", mapOf(
                        NUIStoreLog.StoreFeatureKey.StoreError to result.toString()
                    ))
                    continuation.resume(Result.failure(OneStoreErrorConverter.convertCode(result)))
                }
            }
        }
    }

    /**
     * Returns only when onPurchasesUpdated delivers a result, because the SDK call below does not
     * take a callback.
     */
    suspend fun launchPurchaseFlow(
        activity: Activity,
        productId: String,
        quantity: Int,
        developerPayload: String?,
        gameUserId: String?
    ): Result<PurchaseData> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        val params = PurchaseFlowParams.newBuilder()
        params.setProductId(productId)
        params.setProductName("")
        params.setProductType(productType)
        params.setPromotionApplicable(true) //원스토어 프로모션 가능 설정

        // Developer Payload 설정
        if (!developerPayload.isNullOrEmpty()) {
            params.setDeveloperPayload(developerPayload)
        }

        if (!gameUserId.isNullOrEmpty()) {
            params.setGameUserId(gameUserId)
        }

        // Quantity 설정
        if (quantity > 1) {
            // Set only for quantities above 1, so 1, 0 or a negative value leave the builder's
            // default quantity.
            params.setQuantity(quantity)
        }

        // The continuation is stored before the flow is launched, so the listener callback can
        // already find it.
        return suspendCancellableCoroutine { continuation ->
            // purchaseResponseContinuation 을 설정.
            purchaseResponseContinuation = continuation

            // Launch the UI for purchase flow
            purchaseClient.launchPurchaseFlow(activity, params.build())
        }
    }

    /**
     * Returns the purchase only when its state is 0; any other state gives null.
     * onPurchasesUpdated uses this to choose its result, and queryPurchases uses it as a filter.
     */
    fun handlePurchase(purchase: PurchaseData): PurchaseData? {
        NUIStoreLog.d(Store.VENDOR, "Got a verified.", mapOf(
            NUIStoreLog.StoreFeatureKey.StoreVendorTransaction to purchase.toString()
        ))

        return when (purchase.purchaseState) {
            0 -> {
                purchase // State.PURCHASED
            }
            else -> null
        }
    }

    override fun onPurchasesUpdated(iapResult: IapResult, purchaseDataList: List<PurchaseData>?) {
        // A purchase counts as successful only when the result succeeded and the list has at least
        // one entry. A success with a null or empty list falls through to the failure path below.
        if (iapResult.isSuccess && !purchaseDataList.isNullOrEmpty()) {
            NUIStoreLog.v("onPurchasesUpdated() - Successful purchase.")
            // Only the first entry is examined; any further entries in the list are not reported.
            val purchase = purchaseDataList[0]
            val handledPurchase = handlePurchase(purchase)
            if (handledPurchase == null) {
                invokePurchaseUpdated(Result.failure(NUIStoreErrors.vendorUnhandledError("the purchase is in a unhandled state(${purchase.purchaseState}).")))
            } else {
                invokePurchaseUpdated(Result.success(purchase))
            }
            return
        }

        // 1: user canceled
        if (iapResult.responseCode == 1) {
            NUIStoreLog.v("onPurchasesUpdated() - User canceled the purchase.")
        } else {
            NUIStoreLog.e(Store.VENDOR, "onPurchasesUpdated() - Got an error", mapOf(
                NUIStoreLog.StoreFeatureKey.StoreError to iapResult.toString()
            ))
        }

        // Cancellation and other errors both end in a failure built by convertCode; they differ
        // only in how they are logged.
        invokePurchaseUpdated(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
    }

    private fun invokePurchaseUpdated(result: Result<PurchaseData>) {
        // The field is read and cleared before resuming, so this path resumes a given continuation
        // once. If no purchase is pending, the result is discarded.
        val continuation = purchaseResponseContinuation ?: return
        purchaseResponseContinuation = null
        continuation.safeResume(result)
    }

    suspend fun queryPurchases(): Result<List<PurchaseData>> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        return suspendCancellableCoroutine { continuation ->
            purchaseClient.queryPurchasesAsync(productType) { iapResult, purchaseDataList ->
                if (iapResult.isSuccess) {
                    NUIStoreLog.dd("Querying purchases successful.")

                    // Keeps only purchases in state 0. For example, a list holding states 0, 1 and
                    // 0 yields the two entries in state 0.
                    val validPurchaseDataList =
                        purchaseDataList!!.filter { this@OneStorePurchaseClientHelper.handlePurchase(it) != null }
                    continuation.resume(Result.success(validPurchaseDataList))
                } else {
                    NUIStoreLog.e(Store.VENDOR, "Querying purchases($productType) got an error.", mapOf(
                        NUIStoreLog.StoreFeatureKey.StoreError to iapResult.toString()
                    ))
                    continuation.resume(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
                }
            }
        }
    }

    suspend fun consume(purchase: PurchaseData): Result<PurchaseData> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        // Consumes the exact PurchaseData it is given, and on success returns the purchase object
        // from the SDK callback.
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseData(purchase)
            .build()

        return suspendCancellableCoroutine { continuation ->
            // consumeAsync() (비동기)
            purchaseClient.consumeAsync(consumeParams) { result, consumedPurchase ->
                if (result.isSuccess) {
                    NUIStoreLog.dd("Consume async successful.")
                    continuation.resume(Result.success(consumedPurchase))
                } else {
                    NUIStoreLog.e(Store.VENDOR, "Consume async got an error.", mapOf(
                        NUIStoreLog.StoreFeatureKey.StoreError to result.toString()
                    ))
                    continuation.resume(Result.failure(OneStoreErrorConverter.convertCode(result)))
                }
            }
        }
    }

}
