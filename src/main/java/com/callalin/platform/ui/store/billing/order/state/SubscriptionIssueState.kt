/*
 * Issues a subscription at the stamp server for the first product of a shared mutable transaction
 * and records the returned identifiers on it. The request mixes global store settings from
 * NUIStore with per-transaction user, product and payload fields. On success the transaction's
 * stampId and encryptedUserId are filled, and the link step later reads stampId as its
 * subscription id. An empty product list, an empty subscription id or a failed call each end
 * process() with a store error.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampIssueType
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

/**
 * SubscriptionIssueState
 *
 * stamp에 구독권 발행을 처리하는 단계
 */

internal class SubscriptionIssueState(
    override val transaction: NUIStoreMutableTransaction,
    private val issueType: NXPStampIssueType = NXPStampIssueType.Normal
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Issued
    /**
     * With Restore the inherited default name gets a "Recover" prefix, so a default name N becomes
     * RecoverN; every other issue type keeps the default.
     */
    override val stateName: String = when (issueType) {
        NXPStampIssueType.Restore -> "Recover${super.stateName}"
        else -> super.stateName
    }

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to subscription issue at stamp. issueType:$issueType")

        // NOTE: 구매 요청 패키지에 아이템이 여러개일 수 있어도 무조건 0번째 아이템만 발행시킨다.
        val targetProduct = transaction.paymentProducts.firstOrNull() ?:
        throw NUIStoreErrors.billingParameterInvalidError("in SubscriptionIssueState, transaction.paymentProducts is empty.")

        // userType is always the fixed value "toy", and issueType is sent as its rawValue.
        val params = NXPStampApi.SdkApi.SubscriptionIssue(
            ticket = NUIStore.ticket,
            clientId = NUIStore.clientId,
            packageName = NUIStore.packageName,
            userId = transaction.userId,
            userType = "toy",
            marketType = NUIStore.marketType,
            productId = targetProduct.productId,
            issueType = issueType.rawValue,
            gameMeta = transaction.meta,
            servicePayload = transaction.servicePayload,
            stampPayload = transaction.stampPayload,
        )

        val request = NXPStampApi.Sdk(params)
        val result = NXPStampApiService().subscriptionIssue(request)
        result.onSuccess { response ->
            NUIStoreLog.dd("[subscription issue - success] response:$response")
            // An empty subscription id counts as a bad server response, so stampId is never
            // overwritten with an empty value.
            if (response.subscriptionId.isEmpty()) {
                throw NUIStoreErrors.serverResponseInvalidError()
            }
            transaction.stampId = response.subscriptionId
            transaction.encryptedUserId = response.encryptedUserId
        }
        result.onFailure { error ->
            val stampError = error as NXPError
            NUIStoreLog.e(Store.BILLING, "[subscription issue - fail]",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to stampError.toJsonString().toString())
            )
            throw NUIStoreErrors.stampError(stampError)
        }
    }
}
