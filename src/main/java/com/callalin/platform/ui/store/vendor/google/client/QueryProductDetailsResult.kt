package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails

/**
 * Query 아이템에 대한 결제 가능 아이템의 결제 세부 정보.
 *
 * 인앱 결제 아이템 및 구독 결제 아이템의 ID 리스트를 입력으로 사용한다.
 *
 * [참고]
 * - [com.android.billingclient.api.BillingClient.queryProductDetailsAsync] 함수는 로컬에서 구글 결제 백엔드로 쿼리 요청을 한다.
 * - 만일 응답을 받지 못한다면 (네트워크 끊김 등) 로컬에 결제 가능 아이템의 목록을 보여주지 않는다.
 */
internal suspend fun GoogleStoreBillingClientHelper.queryProductDetailsResult(params: QueryProductDetailsParams): ProductDetailsResult {
    // Check the result's billingResult before using its detail list; a failed or unanswered query
    // leaves nothing to show.
    return billingClient.queryProductDetails(params)
}
