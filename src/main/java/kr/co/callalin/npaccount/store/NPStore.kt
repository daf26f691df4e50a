/*
 * Exposes the store API as a thin facade over the NPStoreAndroidImpl object returned by getStore.
 * It forwards calls for IAP setup, product lookup, payment, purchase finishing, restore, review,
 * disposal and observer registration unchanged to that object. No state is kept here, so behaviour
 * and call-order rules come from that implementation. setActivityForDebug is the only method with
 * logic of its own, and it does nothing unless the implementation also supports the test
 * interface.
 */
package kr.co.callalin.npaccount.store

import android.app.Activity
import android.content.Context
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2
import kr.co.callalin.npaccount.billing.NXPRestoreInfo

/**
 * NP Store 서비스 구현체입니다.
 *
 */
class NPStore internal constructor(): NPStoreForAndroid, NPStoreForTestSupport {

    override fun initializeIAP(context: Context) {
        getStore().initializeIAP(context)
    }

    override fun checkPurchasableItem(itemCode: String, callback: (NXToyBillingCheckPurchasableItemResult) -> Unit) {
        getStore().checkPurchasableItem(itemCode, callback)
    }

    override fun openPaymentMethodsManagement(activity: Activity) {
        getStore().openPaymentMethodsManagement(activity)
    }

    /**
     * productId is nullable and is passed on as is, so the implementation decides what a null
     * selects.
     */
    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
        getStore().openSubscriptionManagement(activity, productId)
    }

    override fun requestProduct(
        context: Context, productIds: List<String>,
        callback: (NXToyRequestProductsResult) -> Unit
    ) {
        getStore().requestProduct(context, productIds, callback)
    }

    override fun requestStoreReview(activity: Activity) {
        getStore().requestStoreReview(activity)
    }

    override fun requestPayment(
        activity: Activity,
        paymentInfo: NXPPaymentInfo,
        callback: (NXToyBillingResult) -> Unit
    ) {
        getStore().requestPayment(activity, paymentInfo, callback)
    }

    /**
     * This overload takes NUIPaymentParams instead of the NXPPaymentInfo of the overload above;
     * both report an NXToyBillingResult.
     */
    override fun requestPayment(activity: Activity, params: NUIPaymentParams, callback: (NXToyBillingResult) -> Unit) {
        getStore().requestPayment(activity, params, callback)
    }

    /**
     * This is a separate entry point for NXPPaymentInfoV2, and it is forwarded to requestPaymentV2
     * rather than to either requestPayment overload.
     */
    override fun requestPaymentV2(
        activity: Activity,
        paymentInfo: NXPPaymentInfoV2,
        callback: (NXToyBillingResult) -> Unit
    ) {
        getStore().requestPaymentV2(activity, paymentInfo, callback)
    }

    override fun finish(stampToken: String, callback: (NXToyBillingResult) -> Unit) {
        getStore().finish(stampToken, callback)
    }

    override fun setActivityForDebug(activity: Activity?) {
        val store = getStore()
        // getStore is typed as NPStoreForAndroid, so the debug hook can only be reached after this
        // runtime check; otherwise the call is silently ignored.
        if (store !is NPStoreForTestSupport) return

        store.setActivityForDebug(activity)
    }

    /**
     * The nullable activity and restore info are passed through unchecked, so any null handling
     * belongs to the implementation.
     */
    override fun restore(
        activity: Activity?,
        restoreInfo: NXPRestoreInfo?,
        showProgressIndicator: Boolean,
        callback: (restoreResultList: NXToyBillingResult) -> Unit
    ) {
        getStore().restore(activity, restoreInfo, showProgressIndicator, callback)
    }

    /**
     * Unlike the overload above, this one has no showProgressIndicator flag. It takes non-null
     * NUIRestoreParams.
     */
    override fun restore(
        activity: Activity?,
        params: NUIRestoreParams,
        callback: (NXToyBillingResult) -> Unit
    ) {
        getStore().restore(activity, params, callback)
    }

    /**
     * getStore hands back the shared NPStoreAndroidImpl, so disposing through one NPStore affects
     * every NPStore instance.
     */
    override fun dispose() {
        getStore().dispose()
    }

    override fun setOutOfAppPurchaseObserver(
        context: Context,
        observer: NXPBillingOutOfAppPurchasesObserver
    ) {
        getStore().setOutOfAppPurchaseObserver(context, observer)
    }

    /**
     * This is the single point that chooses the implementation; every public method goes through
     * it, so swapping the backing store needs changes only here.
     */
    private fun getStore(): NPStoreForAndroid {
        return NPStoreAndroidImpl
    }
}
