package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.acknowledgePurchase

/**
 * 인앱 상품 구매에 대해서 Google Play 서버에 완료 응답을 보낸다.
 *
 * Google Play 서버에 3일 이내로 완료 응답을 보내지 않으면 모든 구매를 자동 취소 후 구글 계정 결제 수단으로 자동 환불된다.
 *
 * [추가 참고 사항]
 * - [com.android.billingclient.api.BillingClient.consumePurchase]를 호출하면 acknowledge가 자동 호출됨
 */
internal suspend fun GoogleStoreBillingClientHelper.acknowledgePurchaseResult(params: AcknowledgePurchaseParams): BillingResult {
    // The Play Billing suspend call reports failure in the returned BillingResult instead of
    // throwing, so callers must check its response code.
    return billingClient.acknowledgePurchase(params)
}
