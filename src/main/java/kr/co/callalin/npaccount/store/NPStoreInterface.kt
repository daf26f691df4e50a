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
 * Every operation reports its outcome through the callback and returns nothing. Callers must wait
 * for the callback before using the result. initializeIAP must run before the others, and before
 * login.
 */
interface NPStoreInterface {
    /**
     * 인앱결제를 초기화합니다.
     * 인앱결제를 사용하기 위해 최초 1회 필수적으로 호출해야 합니다.
     *
     * 로그인 처리 이전에 호출해야 로그인 처리 중 받은 인앱결제 정보를 처리할 수 있습니다.
     *
     *
     * @param context
     */
    fun initializeIAP(context: Context)

    /**
     * 특정 구매 물품의 구입이 가능한지 검사합니다.
     *
     * @param itemCode
     * @param callback
     */
    fun checkPurchasableItem(itemCode: String, callback: (NXToyBillingCheckPurchasableItemResult) -> Unit)

    /**
     * 스토어에서 제공하는 구매가능한 물품리스트를 가져옵니다.
     *
     * @param context
     * @param productIds
     * @param callback
     */
    fun requestProduct(
        context: Context,
        productIds: List<String>,
        callback: (NXToyRequestProductsResult) -> Unit
    )

    /**
     * 인앱 결제 요청을 finish 처리합니다.
     *
     * @param stampToken
     * @param callback
     */
    fun finish(stampToken: String, callback: (NXToyBillingResult) -> Unit)

    /**
     * GooglePlay 인앱결제 API를 이용하여 결제를 진행합니다.
     *
     * @param activity
     * @param paymentInfo
     * @param callback
     */
    fun requestPayment(
        activity: Activity,
        paymentInfo: NXPPaymentInfo,
        callback: (NXToyBillingResult) -> Unit

    )

    /**
     * 결제 수단 페이지를 엽니다.
     *
     * @param activity
     */
    fun openPaymentMethodsManagement(activity: Activity)

    /**
     * `Google Play`의 최신 API 또는 영구 캐시를 이용하여 결제를 진행합니다.
     *
     * 결제 요청 정보(`NXPPaymentInfoV2`)에 따라 다음과 같이 결제가 진행됩니다.
     * - 필수값만 포함: `requestPayment`를 이용해 결제
     * - 선택적 정보(`productId`, `paymentInfoId`)를 전달: 해당 정보를 이용해 있다면 영구 캐시 이용
     * - 선택적 정보(`productId`, `paymentInfoId`)를 전달: 해당 정보를 이용해 있다면 최신 API 이용
     *
     * @param activity
     * @param paymentInfo
     *
     * @param callback
     */
    fun requestPaymentV2(activity: Activity, paymentInfo: NXPPaymentInfoV2, callback: (NXToyBillingResult) -> Unit)

    /**
     * 과거 구매내역이나 미지급 구매내역을 복원합니다.
     *
     * @param activity
     * @param info
     * @param flag
     * @param callback
     */
    fun restore(
        activity: Activity?,
        info: NXPRestoreInfo?,
        flag: Boolean,
        callback: (NXToyBillingResult) -> Unit
    )

    /**
     * `Google Play` 내 `Activity`를 통해 유저의 구독정보를 조회할 수 있습니다.
     *
     * 원하는 활성화된 구독의 `ID`를 설정해 구독관리 페이지를, 빈 문자열을 설정해 전체 구독관리 페이지를 띄울 수 있습니다.
     *
     * @param activity
     * @param productId
     */
    fun openSubscriptionManagement(activity: Activity, productId: String?)

    /**
     * Indicator가 없는 스토어 리뷰를 실행합니다.
     *
     * @param activity
     */
    fun requestStoreReview(activity: Activity)

    /**
     * 구글 빌링 결제 과정의 큰 구간이 지연될 경우 이를 감지하고 로딩을 중단하기 위한 옵저버를 설정합니다.
     *
     * 이 옵저버를 설정하면 `initializeIAP` 메서드 또는 toy sdk 초기화 과정의 `initializeIAP`가 동작하는 동안 백그라운드 쓰레드를 생성하여 지정한 인터벌마다 구글 빌링 영역의 호출 과정 사이사이에서 로딩 중단 여부를 체크합니다.
     *
     * - `onOutGooglePurchasingDetected`가 호출되는 경우에는 익셉션을 throw 하거나 실행 중인 예외처리 과정을 중단하는 등 각 팀원에 맞는 로직을 수행합니다.
     *
     * ⚠️ **주의:** 설정된 Observer는 `initializeIAP` 과정에서만 동작합니다. 각 플로우 상에서 사용자가 로딩을 취소할 수 있다는 점을 고려해 아래와 같이 사용합니다:
     * 1. `initializeIAP` 과정에서 빌링 업데이트가 필요한 경우를 대비하여 Indicator 설정
     * 2. `initializeIAP` 완료 조건을 정의하고 완료 조건이 성립되거나 사용자의 로딩 취소가 감지되면 Observer를 초기화
     *
     * @param context
     * @param observer
     */
    fun setOutOfAppPurchaseObserver(context: Context, observer: NXPBillingOutOfAppPurchasesObserver)


    /**
     * This overload works like the NXPPaymentInfo version but takes params from the ui.store
     * model. Both deliver an NXToyBillingResult through the callback.
     */
    fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams,
        callback: (NXToyBillingResult) -> Unit
    )


    /**
     * Restores past or undelivered purchases using NUIRestoreParams. Unlike the older overload, it
     * has no separate flag argument. The activity may be null here too.
     */
    fun restore(activity: Activity?, params: NUIRestoreParams, callback: (NXToyBillingResult) -> Unit)
}

/** The store of the Android SDK: the calls of NPStoreInterface and the release of the store. */
interface NPStoreForAndroid : NPStoreInterface {
    fun dispose()
}

/** The store's debugging hook: the activity the store's activity-bound calls use in tests. */
interface NPStoreForTestSupport {
    fun setActivityForDebug(activity: Activity?)
}
