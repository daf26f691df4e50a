package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync

/**
 * 계정 내에 결제 상품 목록을 확인하기 위해 사용한다.
 */
internal suspend fun GoogleStoreBillingClientHelper.queryPurchasesResult(params: QueryPurchasesParams): PurchasesResult {
    // Check billingResult before reading the returned purchases.
    return billingClient.queryPurchasesAsync(params)
}
