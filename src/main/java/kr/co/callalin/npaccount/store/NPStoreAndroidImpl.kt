/*
 * Bridges the SDK's billing calls onto the NUIStore library. Payment, restore and purchasable-item
 * calls first reject a not-logged-in session, then read the user id from NXToySessionManager and
 * turn SDK request info into NUI params. Most store calls run in a coroutine on the main
 * dispatcher, and their results reach the caller only through the callback. Store failures are
 * cast to NUIStoreError, whose code, description and failure reason are copied into the NXToy
 * result. The private createBy extensions at the end convert NUI products, transactions and items
 * into NXToy models.
 */
package kr.co.callalin.npaccount.store

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import android.app.Activity
import android.content.Context

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreServerlessInterface
import com.callalin.platform.ui.store.model.NUIBillingPlan
import com.callalin.platform.ui.store.model.NUIPaymentMode
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import com.callalin.platform.ui.store.model.NUIStoreTransaction

import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingDiscount
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingPeriod
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingPrice
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingStoreItem
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingSubscriptionIntroductory
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2
import kr.co.callalin.npaccount.billing.NXPPaymentProduct
import kr.co.callalin.npaccount.billing.NXPRestoreInfo

/**
 * Holds no state of its own; every call reads NUIStore's shared store, delivery version and debug
 * activity, plus the current session, at the moment it runs.
 */
internal object NPStoreAndroidImpl: NPStoreForAndroid, NPStoreForTestSupport {
    /**
     * Forwards straight to NUIStore, with no login or session check.
     */
    override fun initializeIAP(context: Context) {
        NUIStore.initializeIAP(context)
    }

    /**
     * Answers through the callback exactly once per call: synchronously for the two early
     * rejections, or later from the coroutine once the store replies.
     */
    override fun checkPurchasableItem(itemCode: String, callback: (NXToyBillingCheckPurchasableItemResult) -> Unit) {
        // The login check comes before the parameter check, so a logged-out caller passing an
        // empty code gets the auth error, not the parameter error.
        if (getLoginType() == NXToyLoginType.LoginTypeNotLogined.value) {
            val event = NXToyBillingCheckPurchasableItemResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user", "not logged in user")
            callback(event)
            return;
        }

        // Only a zero-length code is rejected; a code made only of spaces is passed to the store.
        if (itemCode.isEmpty()) {
            val event = NXToyBillingCheckPurchasableItemResult(NXToyErrorCode.PARAMETER_INVALID_ERR.getCode(), "Parameter is invalid.", "Parameter is invalid.")
            callback(event)
            return;
        }

        // The user id is captured before the coroutine starts, while the client id is read inside
        // it, just before the store call.
        val userId = NXToySessionManager.getInstance().session.userId

        CoroutineScope(Dispatchers.Main).launch {
            val clientId = NXPApplicationConfigManager.getInstance().clientId
            // On success the returned NUIStoreItem is converted by createBy into the result's
            // item; the result keeps its default error fields.
            NUIStore.store.checkPurchasableItem(clientId, userId, itemCode).onSuccess { item ->
                val event = NXToyBillingCheckPurchasableItemResult().apply {
                    this.result.item = item.createBy()
                }
                callback(event)
            }.onFailure { error ->
                val storeError = error as NUIStoreError

                // The store error's code, description and failure reason become the result's three
                // error values.
                val event = NXToyBillingCheckPurchasableItemResult(storeError.code, storeError.errorDescription, storeError.failureReason)
                callback(event)
            }
        }
    }

    /**
     * Request product information from the store.
     * [productIds] list of product ids
     * [callback] completion callback.
     */
    override fun requestProduct(context: Context, productIds: List<String>, callback: (NXToyRequestProductsResult) -> Unit) {
        // Unlike payment and restore, product lookup does no login check and needs no user id.
        CoroutineScope(Dispatchers.Main).launch {
            val requestTag = NXToyRequestTag.BillingRequestProduct

            // The store system type travels with the product ids, so the environment decides which
            // store system answers the lookup.
            val finalResult = NUIProductsParams.Builder(productIds, getSystemType())
                .build()
                .let {
                    NUIStore.store.requestProducts(it)
                }
            // The return@launch ends the coroutine after reporting the failure, so the success
            // branch cannot also call back.
            finalResult.onFailure {
                val billingError = it as NUIStoreError
                val displayMessage = billingError.errorDescription
                val failureReason = billingError.failureReason

                // Failure results also carry the BillingRequestProduct tag, so callers can match
                // them to this request.
                val event = NXToyRequestProductsResult(billingError.code, displayMessage, failureReason, requestTag.value)
                callback(event)
                return@launch
            }
            finalResult.onSuccess {
                val event = NXToyRequestProductsResult().apply {
                    this.requestTag = requestTag.value
                    // Each product is converted in order by the NUIStoreProduct createBy; an empty
                    // list gives an empty products list.
                    this.result.products = it.map { product ->
                        product.createBy()
                    }
                }

                // Only successful lookups are logged here.
                ToyLog.d(Store.SDK, "billingRequestProducts result:$event")
                callback(event)
            }
        }
    }

    /**
     * Starts with the intention to purchase the item.
     * [activity] activity to perform the operation.
     * [paymentInfo] information for purchase
     * [callback] completion callback.
     */
    override fun requestPayment(activity: Activity, paymentInfo: NXPPaymentInfo, callback: (NXToyBillingResult) -> Unit) {
        // A logged-out session is answered synchronously with the BillingPayment tag, before any
        // params are built.
        if (getLoginType() == NXToyLoginType.LoginTypeNotLogined.value) {
            val event = NXToyBillingResult(
                NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                "not logged in user",
                "not logged in user",
                NXToyRequestTag.BillingPayment.value
            )
            callback(event)
            return
        }

        val playerId = NXToySessionManager.getInstance().session.userId
        // A null from createPaymentParams throws NullPointerException here, before any store call
        // or callback.
        val paymentParam = paymentInfo.createPaymentParams(playerId, getSystemType())!!

        // Hands off to the NUIPaymentParams overload, which does the store call and the result
        // mapping.
        requestPayment(activity, paymentParam, callback)
    }

    /**
     * Request purchase history of user.
     * [activity] activity to perform the operation (Maybe null).
     * [restoreInfo] information for restoring (Maybe null).
     * [showProgressIndicator] determine whether it will show progress bar while restoring.
     */
    override fun restore(activity: Activity?, restoreInfo: NXPRestoreInfo?, showProgressIndicator: Boolean, callback: (NXToyBillingResult) -> Unit) {
        // Rejected restores carry the BillingRestore tag, not the payment tag.
        if (getLoginType() == NXToyLoginType.LoginTypeNotLogined.value) {
            val event = NXToyBillingResult(
                NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                "not logged in user",
                "not logged in user",
                NXToyRequestTag.BillingRestore.value
            )
            callback(event)
            return
        }

        val playerId = NXToySessionManager.getInstance().session.userId
        // A null restoreInfo is replaced by a default NXPRestoreInfo, so the user id, progress
        // flag and system type are still applied.
        val restoreParam = (restoreInfo ?: NXPRestoreInfo()).createRestoreParams(playerId, showProgressIndicator, getSystemType())!!

        // Goes to the NUIRestoreParams overload, passing the activity through unchanged, even when
        // it is null.
        restore(activity, restoreParam, callback)
    }

    /**
     * Finish completed transaction and consume.
     * [stampToken] The stamp token to finish transaction obtained from [NXToyBillingResult].
     * [callback] completion callback.
     */
    override fun finish(stampToken: String, callback: (NXToyBillingResult) -> Unit) {
        // Only a store that implements NUIStoreServerlessInterface can finish transactions.
        val temp = NUIStore.store
        val store = temp as? NUIStoreServerlessInterface
        // Any other store gets BILLING_STORE_NOT_SUPPORT_ERR, delivered synchronously with an
        // empty failure reason.
        if (store == null) {
            val event = NXToyBillingResult(
                NXToyErrorCode.BILLING_STORE_NOT_SUPPORT_ERR.getCode(),
                "Not support.",
                "",
                NXToyRequestTag.BillingFinish.value
            )
            callback(event)
            return
        }

        CoroutineScope(Dispatchers.Main).launch {
            val finishResult = store.finish(stampToken)

            // A non-null exception means the finish failed; its error fields fill the result.
            val temp = finishResult.exceptionOrNull()
            val event = if (temp != null) {
                val storeError = temp as NUIStoreError
                NXToyBillingResult(storeError.code, storeError.errorDescription, storeError.failureReason, NXToyRequestTag.BillingFinish.value)
            } else {
                // On success the result is built from the caller's token rather than store data:
                // one transaction, marked Finished, holding that stamp token.
                NXToyBillingResult().apply {
                    this.requestTag = NXToyRequestTag.BillingFinish.value
                    this.result.billingTransactions = listOf(
                        NXToyBillingTransaction().apply {
                            this.stampToken = stampToken
                            this.state = NXToyBillingTransaction.State.Finished
                        }
                    )
                }
            }

            callback(event)
        }
    }

    override fun dispose() {
        NUIStore.dispose()
    }

    /**
     * Set activity to use for debugging only.
     * [activity] activity to pass for debugging activity-related methods of the library from non-activity class
     */
    override fun setActivityForDebug(activity: Activity?) {
        NUIStore.activityForDebug = activity
    }

    /**
     * Matches requestPayment, but builds its params from NXPPaymentInfoV2; both use the
     * BillingPayment tag and the same overload.
     */
    override fun requestPaymentV2(activity: Activity, paymentInfo: NXPPaymentInfoV2, callback: (NXToyBillingResult) -> Unit) {
        if (getLoginType() == NXToyLoginType.LoginTypeNotLogined.value) {
            val event = NXToyBillingResult(
                NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                "not logged in user",
                "not logged in user",
                NXToyRequestTag.BillingPayment.value
            )
            callback(event)
            return
        }

        val playerId = NXToySessionManager.getInstance().session.userId
        // A null from createPaymentParams throws NullPointerException here, so the callback is
        // never called.
        val paymentParam: NUIPaymentParams = paymentInfo.createPaymentParams(playerId, getSystemType())!!

        requestPayment(activity, paymentParam, callback)
    }

    override fun setOutOfAppPurchaseObserver(context: Context, observer: NXPBillingOutOfAppPurchasesObserver) {
        // The observer is registered from inside a main-dispatcher coroutine, so registration
        // finishes after this method returns.
        CoroutineScope(Dispatchers.Main).launch {
            // Each store update calls the observer's onPurchasesUpdated, passing it no purchase
            // data.
            NUIStore.store.setOutOfAppPurchasesObserver {
                observer.onPurchasesUpdated()
            }
        }
    }

    override fun requestStoreReview(activity: Activity) {
        NUIStore.store.requestStoreReview(activity)
    }

    override fun openPaymentMethodsManagement(activity: Activity) {
        NUIStore.store.openPaymentMethodsManagement(activity)
    }

    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
        // A null product id is passed to the store as an empty string.
        NUIStore.store.openSubscriptionManagement(activity, productId.orEmpty())
    }

    override fun requestPayment(activity: Activity, params: NUIPaymentParams, callback: (NXToyBillingResult) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            // The store returns a delivery-level error and a single transaction, which are taken
            // apart here.
            val (deliveryError, transaction) = NUIStore.store.requestPayment(activity, params)
            // The lone transaction is wrapped in a list; if it has an error, that error's code,
            // description and full text become the top-level result error.
            val event = makeBillingResult(listOf(transaction), NXToyRequestTag.BillingPayment).apply {
                transaction.error?.let { billingError ->
                    this.errorCode = billingError.code
                    this.errorText = billingError.errorDescription.orEmpty()
                    this.errorDetail = billingError.toString()
                }
            }

            // Delivery version 2 hands back no transactions, only the store's error
            if (NUIStore.deliveryVersion == 2) {
                // If deliveryError is null, the error code and text taken from the transaction
                // stay even though the list is cleared; errorDetail is never changed in this
                // block.
                event.result.billingTransactions = emptyList()
                deliveryError?.let {
                    event.errorCode = it.code
                    event.errorText = it.errorDescription.orEmpty()
                }
            }

            ToyLog.d(Store.SDK, "billingRequestPayment with PaymentInfo result:$event")
            callback(event)
        }
    }

    /**
     * Same flow as the payment overload, but the store returns a list of transactions.
     */
    override fun restore(activity: Activity?, params: NUIRestoreParams, callback: (NXToyBillingResult) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            // A null activity throws NullPointerException here, inside the coroutine, so the
            // callback is never called.
            val (deliveryError, transactions) = NUIStore.store.restore(activity!!, params)
            // Unlike payment, per-transaction errors are not copied to the top-level error fields;
            // they remain only on each converted transaction.
            val event = makeBillingResult(transactions, NXToyRequestTag.BillingRestore)

            // Delivery version 2 hands back no transactions, only the store's error
            if (NUIStore.deliveryVersion == 2) {
                event.result.billingTransactions = emptyList()
                deliveryError?.let {
                    event.errorCode = it.code
                    event.errorText = it.errorDescription.orEmpty()
                }
            }

            ToyLog.d(Store.SDK, "billingRestore with RestoreInfo result:$event")
            callback(event)
        }
    }

    private fun getSystemType(): NUIStoreSystemType {
        // Only the GAMANIA environment maps to Gamania; every other environment, present or added
        // later, falls to Universal.
        val type = when (NXPService.authenticationEnvironment) {
            NXPAuthenticationEnvironment.GAMANIA -> NUIStoreSystemType.Gamania
            else -> NUIStoreSystemType.Universal
        }

        return type
    }

    /**
     * Returns the raw session type, which callers compare with LoginTypeNotLogined.value to detect
     * a logged-out user.
     */
    private fun getLoginType(): Int {
        val session = NXToySessionManager.getInstance().session

        return session.type
    }

    /**
     * Builds a result that has only the request tag and the converted transactions, in input
     * order; error fields keep their defaults for callers to overwrite.
     */
    private fun makeBillingResult(transactions: List<NUIStoreTransaction>, requestTag: NXToyRequestTag): NXToyBillingResult {
        val event = NXToyBillingResult().apply {
            this.requestTag = requestTag.value
            this.result.billingTransactions = transactions.map {
                it.createBy()
            }
        }

        return event
    }
}

private fun NUIStoreProduct.createBy(): NXToyBillingProduct {
    return NXToyBillingProduct().apply {
        // AutoRenewable becomes "subscription" and Consumable becomes "inapp"; any other product
        // type becomes "unknown".
        this.type = when (this@createBy.type) {
            NUIProductType.AutoRenewable -> "subscription"
            NUIProductType.Consumable -> "inapp"
            else -> "unknown"
        }
        // The boolean valid flag becomes an integer: true gives 1, false gives 0.
        this.valid = if (this@createBy.valid) { 1 } else { 0 }
        this.productId = this@createBy.id
        this.localizedTitle = this@createBy.localizedTitle
        this.localizedDescription = this@createBy.localizedDescription
        this.localizedPrice = this@createBy.localizedPrice
        this.priceAmountMicros = this@createBy.priceAmountMicros
        this.priceCurrencyCode = this@createBy.priceCurrencyCode
        // A missing period stays null; otherwise its count is copied and its unit is stored as the
        // enum's name string.
        this.subscriptionPeriod = this@createBy.subscriptionPeriod?.let {
            NXToyBillingPeriod(it.numberOfPeriods, it.unit.name)
        }
        this.subscriptionIntroductory = this@createBy.subscriptionIntroductory?.let { subscriptionIntroductory ->
            NXToyBillingSubscriptionIntroductory().apply {
                // Each introductory entry becomes a discount holding its period, cycles and
                // optional price, and is stored in the slot for its payment mode; if a mode
                // repeats, the last entry wins.
                subscriptionIntroductory.forEach { (paymentMode, subscriptionOffer) ->
                    val offer = NXToyBillingDiscount(
                        NXToyBillingPeriod(
                            subscriptionOffer.period.numberOfPeriods,
                            subscriptionOffer.period.unit.name
                        ),
                        subscriptionOffer.cycles,
                        subscriptionOffer.price?.let {
                            // A missing offer price leaves the discount's price null, for example
                            // on a free trial with no price.
                            NXToyBillingPrice(
                                it.localizedPrice,
                                it.priceAmountMicros,
                                it.priceCurrencyCode
                            )
                        }
                    )
                    when (paymentMode) {
                        NUIPaymentMode.PayAsYouGo -> { this.payAsYouGo = offer }
                        NUIPaymentMode.PayUpFront -> { this.payUpFront = offer }
                        NUIPaymentMode.FreeTrial -> { this.freeTrial = offer }
                        else -> { /* ignore */ }
                    }
                }
            }
        }
    }
}

private fun NUIStoreTransaction.createBy(): NXToyBillingTransaction {
    return NXToyBillingTransaction().apply {
        // The state is looked up from the store status's raw value, so both sides must agree on
        // those values.
        this.state = NXToyBillingTransaction.State.getStateFromValue(this@createBy.status.rawValue)
        this.products = this@createBy.products.map {
            NXPPaymentProduct().apply {
                this.productId = it.productId
                this.quantity = it.quantity
            }
        }
        // Only the Subscription plan maps to Subscription; every other plan becomes Inapp.
        this.type = when (this@createBy.type) {
            NUIBillingPlan.Subscription -> NXToyBillingTransaction.Type.Subscription
            else -> NXToyBillingTransaction.Type.Inapp
        }
        this.stampId = this@createBy.stampId
        this.stampToken = this@createBy.stampToken
        this.servicePayload = this@createBy.servicePayload
        // The transaction's existing error object is filled in place, and only when the store
        // transaction has an error; otherwise it keeps its defaults.
        this.error.apply {
            this@createBy.error?.let {
                this.code = it.code
                this.message = it.errorDescription
                this.description = it.toString()
            }
        }
    }
}

/**
 * Copies only the purchasable flag and the item code; nothing else from the store item is kept.
 */
private fun NUIStoreItem.createBy(): NXToyBillingStoreItem {
    return NXToyBillingStoreItem().apply {
        this.isPurchasable = this@createBy.isPurchasable
        this.itemCode = this@createBy.itemCode
    }
}
