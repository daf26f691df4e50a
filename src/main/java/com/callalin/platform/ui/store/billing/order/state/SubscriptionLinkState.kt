/*
 * Links a subscription already issued at the stamp server to the vendor's purchase data, using the
 * same shared transaction as the other order states. It reads stampId, which the issue step fills,
 * and purchaseData from the transaction, then sends them with the global ticket. On success it
 * replaces userId and stampId with the server's values. Missing inputs, an incomplete response or
 * a failed call each end process() by throwing a store error.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

/**
 * SubscriptionLinkState
 *
 * stamp에 구독권을 Vendor 의 구매 정보와 연동 하는 단계.
 */

internal class SubscriptionLinkState(
    override val transaction: NUIStoreMutableTransaction
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Purchased

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to subscription link at stamp.")

        val targetStampId = transaction.stampId
        val targetPurchaseData = transaction.purchaseData

        // Both values must be non-empty before any network call is made. The failure is logged
        // with the whole transaction so the missing field can be seen.
        if (targetStampId.isEmpty() || targetPurchaseData.isEmpty()) {
            NUIStoreLog.e(Store.BILLING,
                message = "[purchase - failed] Parameter is invalid. stampId:$targetStampId, purchaseData:$targetPurchaseData",
                features = mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString())
            )
            throw NUIStoreErrors.billingParameterInvalidError("Parameter is invalid. stampId:$targetStampId, purchaseData:$targetPurchaseData")
        }

        val params = NXPStampApi.SdkApi.SubscriptionLink(
            ticket = NUIStore.ticket,
            subscriptionId = targetStampId,
            purchaseData = targetPurchaseData,
        )

        val request = NXPStampApi.Sdk(params)
        val result = NXPStampApiService().subscriptionLink(request)
        result.onSuccess { response ->
            NUIStoreLog.dd("[subscription link - success] response:$response")
            // Both returned ids must be present; otherwise nothing is written, and the transaction
            // keeps its previous userId and stampId.
            if (response.userId.isEmpty() || response.subscriptionId.isEmpty()) {
                throw NUIStoreErrors.serverResponseInvalidError()
            }
            transaction.userId = response.userId
            transaction.stampId = response.subscriptionId
        }
        result.onFailure { error ->
            val stampError = error as NXPError
            NUIStoreLog.e(Store.BILLING, "[subscription link - fail]",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to stampError.toJsonString().toString())
            )
            throw NUIStoreErrors.stampError(stampError)
        }
    }
}
