/*
 * Backs the store client interfaces with the current vendor from NUIVendorHolder and the stamp
 * service. Payment, products, restore, observer registration and the test-support actions run as
 * jobs on one NXPSerialJobManager, and each job starts with initialize(), which enters the stamp
 * service once and then readies the vendor. When deliveryVersion is 2, payment and restore results
 * are paired with a localized NUIStoreError picked from the transaction error code or statuses.
 * Out-of-app purchase notifications set needRestore, which a successful restore clears. The
 * observer is called only while that flag is set, and dispose detaches the processor callback.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.utils.concurrent.NXPSerialJobManager
import com.callalin.core_ktx.store.NXPStoreErrorCodeConstants
import com.callalin.core_ktx.store.NXPStorePreference
import com.callalin.platform.ui.store.billing.NUIBillingHandler
import com.callalin.platform.ui.store.billing.NUIBillingServerlessHandler
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.ui.NUILoadingProgressBar
import com.callalin.platform.ui.store.ui.NUIStoreMultiQuantityPaymentCautionDialog
import com.callalin.platform.ui.store.ui.NUIStoreMultiQuantitySelectionDialog
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUIReviewVendor
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.Result.Companion.failure
import kotlin.Result.Companion.success
import kotlin.coroutines.resume

internal class NUIStoreClientImpl : NUIStoreClientInterface,
    NUIStoreServerlessInterface, NUIStoreTestSupportClientInterface,
    NUIStoreViewDelegate, Disposable {
    /**
     * Becomes true only after a successful stamp enter. stampInitialize skips the network call
     * while it is set, and dispose resets it so the next job enters again.
     */
    override var storeInitialized = false
    /**
     * These getters read NUIVendorHolder on every access, so they always reflect whatever vendor
     * the holder currently returns.
     */
    override val marketType : String
        get() {
            return NUIVendorHolder.get.vendor.marketType
        }
    override val vendorInitialized : Boolean
        get() {
            return NUIVendorHolder.get.vendor.isReadyVendor
        }
    override val vendorType : NUIVendorType
        get() {
            return NUIVendorHolder.get.type
        }
    /**
     * Stays null until setOutOfAppPurchasesObserver runs, and is cleared by dispose; while null,
     * dispatching does nothing.
     */
    private var outOfAppPurchasesObserver: (() -> Unit)? = null
    /**
     * Jobs submitted here run one at a time, so two calls to initialize never overlap. The
     * suspending caller receives the value its block returns.
     */
    private val serialJobManager = NXPSerialJobManager()
    /**
     * Set by the processor callback and cleared only when restore gets past a successful
     * initialize.
     */
    internal var needRestore = false

    init {
        // Mark a pending restore once and notify the observer
        NUIStoreOutOfAppPurchasesProcessor.setCallback {
            // While a restore is pending, further out-of-app notifications are dropped, so the
            // callback notifies the observer at most once until restore clears the flag.
            if (needRestore) return@setCallback
            needRestore = true
            dispatchOutOfAppPurchasesEvent()
        }
    }

    private fun dispatchOutOfAppPurchasesEvent() {
        // Also called after setOutOfAppPurchasesObserver initializes, so a purchase reported
        // before any observer existed is still delivered then.
        if (!needRestore) return
        outOfAppPurchasesObserver?.invoke()
    }

    override suspend fun clearTransactions() {
        // Vendors without test support make this a no-op. Otherwise clearing happens inside the
        // serial queue and only if initialize succeeds.
        val vendor = NUIVendorHolder.get.vendor

        if (vendor is NUITestSupportVendor) {
            serialJobManager.submit {
                val result = initialize()
                result.onSuccess {
                    vendor.clearTransactions()
                }
            }
        }
    }

    override fun dispose() {
        NUIStoreOutOfAppPurchasesProcessor.removeCallback()
        storeInitialized = false
        outOfAppPurchasesObserver = null
    }

    //<editor-fold defaultstate="collapsed" desc="sub-step">
    //<editor-fold defaultstate="collapsed" desc="initialize">
    private suspend fun initialize(): Result<Unit> {
        // The stamp step runs first and its failure is returned unchanged, so the vendor is never
        // initialized before the stamp enter has succeeded.
        val stampInitializeResult = stampInitialize()
        if (stampInitializeResult.isFailure) return stampInitializeResult
        return vendorInitialize()
    }

    private suspend fun stampInitialize(): Result<Unit> {
        // The enter call happens once per lifetime of storeInitialized, not once per request.
        if (storeInitialized) return success(Unit)

        val clientId = NUIStore.clientId

        NUIStoreLog.dd("nexon-store initialize. clientId:$clientId, type:${NUIStore.marketType}")

        val stampSdk = NXPStampApi.Sdk(
            api = NXPStampApi.SdkApi.Enter(
                ticket = NUIStore.ticket,
                marketType = NUIStore.marketType,
                clientId = clientId,
                packageName = NUIStore.packageName
            )
        )

        val stampApiService = NXPStampApiService()
        val stampEntryResult = stampApiService.enter(stampSdk)
        val stampError = stampEntryResult.exceptionOrNull()
        // A null exception means the enter call succeeded; otherwise the error is logged as JSON
        // and wrapped by NUIStoreErrors.stampError.
        if (stampError == null) {
            val responseObject = stampEntryResult.getOrThrow()
            NUIStoreLog.dd("[enter - success] responseObject:${responseObject}")
            // The license key preference is written only when the response carries public key
            // data; an absent key leaves any earlier value in place.
            responseObject.publicKeyData?.let {
                NXPStorePreference.setLicenseKeyForOneStore(it)
            }
            // deliveryVersion stays 0 until the first successful enter. With a response flag of
            // true it becomes 2, otherwise 1, and only 2 turns on the localized result errors.
            if (responseObject.isDeliveryV2) {
                deliveryVersion = 2
            } else {
                deliveryVersion = 1
            }
            // Set only on success, so a failed enter is retried by the next job.
            storeInitialized = true
            return success(Unit)
        } else {
            stampError as NXPError
            NUIStoreLog.e(Store.STAMP, "[enter - fail]", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to stampError.toJsonString().toString()))
            return failure(NUIStoreErrors.stampError(stampError))
        }
    }

    private suspend fun vendorInitialize(): Result<Unit> {
        // A vendor that already reports itself ready is not initialized again.
        if (vendorInitialized) return success(Unit)

        NUIStoreLog.dd("nexon-store vendor initialize. type:${NUIVendorHolder.get.vendor.name}")

        // Without an application context the vendor cannot be initialized, so a store-initialize
        // failure is returned instead.
        val context = NXPApplicationManager.getInstance().applicationContext
            ?: return failure(NUIStoreErrors.storeInitializeFailError("Context is null."))

        val vendor = NUIVendorHolder.get.vendor
        val initializeResult = vendor.initialize(context)
        val vendorError = initializeResult.exceptionOrNull()
        if (vendorError == null) {
            return success(Unit)
        } else {
            NUIStoreLog.dd("onFailure : $vendorError")
            // The vendor's own error is returned without wrapping.
            return failure(vendorError)
        }
    }
    //</editor-fold>
    //</editor-fold>

    override suspend fun finish(stampToken: String): Result<Unit> {
        // Runs outside the serial queue and without initialize; the stamp token goes straight to a
        // new serverless handler.
        return NUIBillingServerlessHandler().finish(stampToken)
    }

    /**
     * Runs outside the serial queue and without initialize. It uses the clientId passed by the
     * caller, not NUIStore.clientId.
     */
    override suspend fun checkPurchasableItem(clientId: String, userId: String, itemCode: String): Result<NUIStoreItem> {
        val stampSdk = NXPStampApi.Sdk(
            api = NXPStampApi.SdkApi.CheckCountry(
                ticket = NUIStore.ticket,
                clientId = clientId,
                userId = userId,
                itemCode = itemCode
            )
        )

        val stampApiService = NXPStampApiService()
        val checkCountryResult = stampApiService.checkCountry(stampSdk)
        val stampError = checkCountryResult.exceptionOrNull()
        if (stampError == null) {
            val responseObject = checkCountryResult.getOrThrow()
            NUIStoreLog.dd("[check/country - success] responseObject:${responseObject}")
            // The returned item pairs the requested itemCode with the server's isPurchasable flag.
            return success(NUIStoreItem(itemCode, responseObject.isPurchasable, ))
        } else {
            stampError as NXPError
            NUIStoreLog.e(Store.STAMP, "[check/country - fail]", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to stampError.toJsonString().toString()))
            return failure(NUIStoreErrors.stampError(stampError))
        }
    }

    override fun openPaymentMethodsManagement(activity: Activity) {
        // These management calls do nothing when the current vendor lacks the matching capability.
        NUIVendorHolder.get.vendor.let {
            if (it is NUISubscriptionVendor) {
                it.openPaymentMethodsManagement(activity)
            }
        }
    }

    override fun openSubscriptionManagement(activity: Activity, productId: String) {
        NUIVendorHolder.get.vendor.let {
            if (it is NUISubscriptionVendor) {
                it.openSubscriptionManagement(activity, productId)
            }
        }
    }

    override fun requestStoreReview(activity: Activity) {
        NUIVendorHolder.get.vendor.let {
            if (it is NUIReviewVendor) {
                it.requestStoreReview(activity)
            }
        }
    }

    override suspend fun requestPayment(activity: Activity, nuiPaymentParams: NUIPaymentParams): Pair<NUIStoreError?, NUIStoreTransaction> {
        return serialJobManager.submit {
            val initializeResult = initialize()
            // A failed initialize does not throw. It becomes a Failed transaction carrying the
            // requested products and the initialize error.
            val transaction = if (initializeResult.isFailure) {
                val error = initializeResult.exceptionOrNull() as NUIStoreError
                NUIStoreTransaction(
                    NUIStoreTransactionStatus.Failed, nuiPaymentParams.products,
                    error = error
                )
            } else {
                // Passes this client itself to the billing handler.
                NUIBillingHandler().requestPayment(activity, nuiPaymentParams, this@NUIStoreClientImpl)
            }

            val context = activity.applicationContext
            var storeError: NUIStoreError? = null
            // Uses this object's deliveryVersion, so before a successful stamp enter (value 0)
            // storeError stays null whatever happened.
            if (deliveryVersion == 2) {
                // A transaction without an error maps to code 0, which reaches the status check in
                // the else branch.
                val vendorErrorCode : Int = transaction.error?.code ?: 0
                val storeTransactionStatus : NUIStoreTransactionStatus = transaction.status
                val localizedErrors = NUIStoreLocalizedErrors(context)
                // Example: a user-cancel code gives the localized cancel error. Code 0 with status
                // Finished gives billingDeliverySuccess, so a success is also returned in the
                // error slot. Code 0 with any other status gives null.
                storeError = when (vendorErrorCode) {
                    NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue -> {
                        localizedErrors.vendorPurchaseUserCancelError(transaction.error?.failureReason, transaction.error?.underlyingError)
                    }
                    NUIVendorErrorCodeConstants.ItemNotConsumed.rawValue -> {
                        localizedErrors.vendorItemNotConsumedError(transaction.error?.underlyingError)
                    }
                    NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction.rawValue -> {
                        localizedErrors.googlePurchasePendingTransactionError()
                    }
                    // All three delivery-failure codes collapse into one localized delivery error
                    // that carries the original transaction error.
                    NXPStoreErrorCodeConstants.ExceedRetry.rawValue,
                    NUIStoreInnerErrorCodeConstants.CheckDeliveryForceStop.rawValue,
                    NUIStoreInnerErrorCodeConstants.InvalidDeliveryStatus.rawValue -> {
                        localizedErrors.billingPaymentDeliveryError(error = transaction.error)
                    }
                    else -> {
                        when (storeTransactionStatus) {
                            NUIStoreTransactionStatus.PaymentCompleted,
                            NUIStoreTransactionStatus.Finished -> {
                                localizedErrors.billingDeliverySuccess()
                            }
                            else -> {
                                null
                            }
                        }
                    }
                }
            }
            return@submit Pair(storeError, transaction)
        }
    }

    override suspend fun requestProducts(params: NUIProductsParams): Result<List<NUIStoreProduct>> {
        return serialJobManager.submit {
            val initializeResult = initialize()
            val storeError = initializeResult.exceptionOrNull()
            if (storeError == null) {
                return@submit NUIBillingHandler().requestProducts(params)
            } else {
                return@submit failure(storeError as NUIStoreError)
            }
        }
    }

    override suspend fun restore(activity: Activity, nuiRestoreParams: NUIRestoreParams) : Pair<NUIStoreError?, List<NUIStoreTransaction>> {
        return serialJobManager.submit {
            val initializeResult = initialize()
            val storeTransactions: List<NUIStoreTransaction>
            // If initialize fails, the result is an empty list and needRestore stays set, so under
            // delivery version 2 the caller gets the empty-transactions error.
            if (initializeResult.exceptionOrNull() != null) {
                storeTransactions = emptyList()
            } else {
                storeTransactions = NUIBillingHandler().restore(activity, nuiRestoreParams)
                // Cleared after any completed restore call, even when some transactions did not
                // reach Finished.
                needRestore = false
            }
            // Falls back to the application-wide context when the activity's is null.
            val context = activity.applicationContext ?: NXPApplicationManager.getInstance().applicationContext
            var storeError: NUIStoreError? = null
            // Reads NUIStore.deliveryVersion here, unlike requestPayment, which reads this
            // object's field.
            if (NUIStore.deliveryVersion == 2){
                // Example with three transactions: all Finished gives success; one Finished makes
                // countNotFinish 2, a partial delivery error; none Finished makes it 3, equal to
                // the size, a delivery error.
                val countNotFinish = storeTransactions.count { it.status != NUIStoreTransactionStatus.Finished }
                val localizedErrors = NUIStoreLocalizedErrors(context)
                storeError = when {
                    storeTransactions.isEmpty() -> {
                        localizedErrors.billingRestoreEmptyTransactions()
                    }
                    countNotFinish == storeTransactions.size -> {
                        localizedErrors.billingRestoreDeliveryError()
                    }
                    countNotFinish != 0 -> {
                        localizedErrors.billingRestorePartialDeliveryError()
                    }
                    else -> {
                        localizedErrors.billingDeliverySuccess()
                    }
                }
            }
            return@submit Pair(storeError, storeTransactions)
        }
    }

    /**
     * 0 until stampInitialize sets it to 1 or 2.
     */
    override var deliveryVersion = 0

    /**
     * The observer is assigned inside the queued job, so it replaces the old one only after
     * earlier jobs finish.
     */
    override suspend fun setOutOfAppPurchasesObserver(observer: () -> Unit) {
        serialJobManager.submit {
            outOfAppPurchasesObserver = observer

            // A notification already pending is delivered right after a successful initialize; a
            // failed initialize delivers nothing now.
            val result = initialize()
            result.onSuccess {
                dispatchOutOfAppPurchasesEvent()
            }
        }
    }

    /**
     * Suspends until a button is pressed. Purchase resumes with success, and cancel resumes with a
     * user-cancel failure.
     */
    override suspend fun showMultiQuantityPaymentCautionDialog(activity: Activity, maxQuantity: Int): kotlin.Result<Unit> {
        return suspendCancellableCoroutine { continuation ->
            val dialog = NUIStoreMultiQuantityPaymentCautionDialog.newInstance(activity)

            dialog.setPurchaseButtonCallback {
                continuation.resume(success(Unit))
            }

            dialog.setCancelButtonCallback {
                continuation.resume(failure(NUIStoreErrors.vendorPurchaseUserCancelError("Did not agree to payment cancellation.")))
            }

            // Uses the platform android.app FragmentManager from the activity, not a
            // support-library one.
            val fragmentManager = activity.fragmentManager
            dialog.show(fragmentManager, "NXPStoreMultiQuantityPaymentCautionDialog")
        }
    }

    /**
     * Suspends until a button is pressed. The success value is the quantity the dialog returns,
     * and cancel yields a user-cancel failure.
     */
    override suspend fun showMultiQuantitySelectionDialog(activity: Activity, maxQuantity: Int): Result<Int> {
        return suspendCancellableCoroutine { continuation ->
            val dialog = NUIStoreMultiQuantitySelectionDialog.newInstance(activity, maxQuantity)

            dialog.setPurchaseButtonCallback {
                continuation.resume(success(it)) // 구매할 갯수 선택.
            }

            dialog.setCancelButtonCallback {
                continuation.resume(failure(NUIStoreErrors.vendorPurchaseUserCancelError("Did not select quantity.")))
            }

            val fragmentManager = activity.fragmentManager
            dialog.show(fragmentManager, "NXPStoreMultiQuantitySelectionDialog")
        }
    }

    override suspend fun simulateOutOfAppPayment(activity: Activity, productId: String, isPromotion: Boolean): Boolean {
        val vendor = NUIVendorHolder.get.vendor
        if (vendor is NUITestSupportVendor) {
            return serialJobManager.submit {
                val initializeResult = initialize()
                if (initializeResult.isFailure) return@submit false
                // The progress bar stays visible for the whole simulated payment and is hidden
                // before the result is returned.
                val progressBar = NUILoadingProgressBar()
                progressBar.show(activity)
                val result = vendor.simulateOutOfAppPayment(activity, productId, isPromotion)
                progressBar.hide()
                return@submit result

            }
        }
        // Returns false both for vendors without test support and, inside the job, when initialize
        // fails.
        return false
    }
}
