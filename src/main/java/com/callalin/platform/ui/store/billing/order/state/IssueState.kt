/*
 * Issue step of the order flow. It takes the first payment product of the shared transaction and
 * sends it to the stamp issue endpoint, together with the store's ticket, client, package and
 * market settings and the transaction's user, payload, present and cart fields. On success it
 * writes the returned stamp id and encrypted user id back onto the transaction. Any failure is
 * thrown as a store error, including an empty product list or an empty stamp id.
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

internal class IssueState(
    override val transaction: NUIStoreMutableTransaction,
    private val issueType: NXPStampIssueType
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Issued

    // 오버라이딩을 위함
    override val stateName: String = if (issueType == NXPStampIssueType.Restore) {
        "Recover${super.stateName}"
    } else {
        super.stateName
    }

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to issue at stamp. issueType:${issueType}")

        // Only the first product is sent; any further entries in paymentProducts are ignored by
        // this step.
        val product = transaction.paymentProducts.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError("in IssueState, transaction.paymentProducts is empty.")

        // The arguments are positional, so their order must match the parameter order of the Issue
        // constructor.
        val sdkApi = NXPStampApi.SdkApi.Issue(
            NUIStore.ticket,
            NUIStore.clientId,
            NUIStore.packageName,
            transaction.userId,
            "toy",
            NUIStore.marketType,
            product.productId,
            issueType.rawValue,
            product.name,
            product.price,
            product.meta,
            transaction.meta,
            transaction.servicePayload,
            transaction.stampPayload,
            transaction.presentFlag,
            transaction.presentMeta,
            transaction.inflowPath,
            product.quantity,
            transaction.cartId
        )

        NXPStampApiService()
            .issue(NXPStampApi.Sdk(sdkApi))
            .onSuccess {
                NUIStoreLog.dd("[issue - success] response:$it")

                // An empty stampId counts as an invalid response even on a successful call, and in
                // that case neither stamp field is written to the transaction.
                if (it.stampId.isNotEmpty()) {
                    transaction.stampId = it.stampId
                    transaction.encryptedUserId = it.encryptedUserId
                } else {
                    throw NUIStoreErrors.serverResponseInvalidError()
                }
            }.onFailure {
                it as NXPError
                NUIStoreLog.e(
                    Store.BILLING,
                    "[issue - fail]",
                    mapOf(NUIStoreLog.StoreFeatureKey.StoreError to it.toJsonString().toString())
                )

                // The failure is logged in its JSON form first, then wrapped as a stamp error and
                // thrown to end this step.
                throw NUIStoreErrors.stampError(it)
            }
    }
}
