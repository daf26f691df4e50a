package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.platform.ui.store.NUIStoreLog
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Google Billing Client와 Google Play Service간 연결 상태 변화를 수신하고
 * 연결 상태에 맞게 스토어가 적절히 동작 할수 있도록 연결 상태를 처리한다.
 *
 * - onBillingSetupFinished : Google Play Service와 연결 성공 또는 실패 콜백 수신
 * - onBillingServiceDisconnected : Google Play Service와 연결 끊김 콜백 수신
 *
 */
internal class ServiceConnectionListener(
    private val continuation: CancellableContinuation<Result<Unit>>,
    private val helper: GoogleStoreBillingClientHelper
) : BillingClientStateListener {
    /**
     * 일반적으로 [com.android.billingclient.api.BillingClient] 가 종료되는 경우 호출.
     *
     * 즉, [com.android.billingclient.api.BillingClient] 객체의 [com.android.billingclient.api.BillingClient.endConnection] 함수를 호출하면
     * 결제 스토어가 종료되므로 스토어 종료 호출을 받는다.
     * Google Play와 연결이 끊기면 재연결을 클라이언트가 수행해줘야 한다.
     */
    override fun onBillingServiceDisconnected() {
        // This only logs and never resumes the continuation, so a caller waiting on setup is
        // released only by onBillingSetupFinished.
        NUIStoreLog.dd("Service disconnected.")
        // [com.android.billingclient.api.BillingClient] 연결이 끊어질 경우 재연결 로직은 각 구매 플로우 시도시 사용자액션을 통해 연결 시도하는 로직을 추가해줘야 한다.
    }

    /**
     * Google Play와 연결이 성공하거나 실패한 경우에 호출된다.
     *
     * 성공한 경우 [com.android.billingclient.api.BillingClient] 상태가 [BillingClient.ConnectionState.CONNECTED] 로 설정된다.
     *
     * 결제에 문제가 있는 경우 사용자 결제 시도 시점에 알람창을 보여줘야 한다.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // [com.android.billingclient.api.BillingClient] 연결 성공.
            NUIStoreLog.dd("Setup successful.")

            // Resume first so the caller waiting for the connection is not held up by the billing
            // config update.
            continuation.safeResume(Result.success(Unit))
            // A new scope on the IO dispatcher is not tied to the caller's coroutine, so
            // cancelling the caller does not cancel the config update.
            CoroutineScope(Dispatchers.IO).launch {
                helper.updateBillingConfig()
            }
        } else {
            // [com.android.billingclient.api.BillingClient] 연결 실패
            NUIStoreLog.dd("Setup finished. billingResult: $billingResult")

            // The waiter receives the converted error before the helper is destroyed.
            continuation.safeResume(Result.failure(GoogleStoreErrorConverter.convertCode(billingResult)))
            helper.destroy()
        }
    }
}
