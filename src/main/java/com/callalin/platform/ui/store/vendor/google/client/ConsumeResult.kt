package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.consumePurchase

/**
 * 구글 결제 인앱 소모품 구매를 처리한다.
 *
 * 소모품 구매 시 Google Play 서버에 3일 이내로 처리 응답을 보내지 않으면 모든 구매를 자동 취소 후 구글 계정 결제 수단으로 자동 환불된다.
 *
 * 소모품은 중복 구매가 불가능하므로 [com.android.billingclient.api.BillingClient.acknowledgePurchase]를 호출할 필요가 없다.
 * 소모품 구매에 대해서 [com.android.billingclient.api.BillingClient.consumePurchase]를 호출하면 Google Play 서버에 처리 완료 응답을 보내면서 동일한 소모품 재구매가 가능하도록 만들어 준다.
 */
internal suspend fun GoogleStoreBillingClientHelper.consumeResult(params: ConsumeParams): ConsumeResult {
    // Failure comes back inside ConsumeResult's billingResult rather than as an exception; check
    // it before treating the item as consumed and rebuyable.
    return billingClient.consumePurchase(params)
}
