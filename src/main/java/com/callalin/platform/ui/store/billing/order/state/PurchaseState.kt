/*
 * Registers a purchase with the stamp server for a transaction that already holds vendor purchase
 * data, and records the returned stamp token on it. process first rejects an empty stampId or
 * purchaseData, then sends both with the store ticket and delivery type through
 * NXPStampApiService. A failed call is logged and always ends in a stamp error. For five
 * receipt-related error codes, handleForceConsume is first run on the transaction's vendor token,
 * so the vendor purchase is consumed before the error propagates.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampDeliveryType
import com.callalin.core_ktx.store.NXPStampErrorCodeConstants
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIForceConsumeState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class PurchaseState(
    override val transaction: NUIStoreMutableTransaction,
    private val deliveryType: NXPStampDeliveryType
) : NUIOrderState, NUIForceConsumeState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Purchased

    /**
     * @throws NUIStoreError
     */
    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to purchase at stamp.")

        val stampId = transaction.stampId
        val purchaseData = transaction.purchaseData

        // The server call needs both values, so an empty one stops the order here with a parameter
        // error before any network request is made.
        if (stampId.isEmpty() || purchaseData.isEmpty()) {
            NUIStoreLog.e(
                category = Store.BILLING,
                message = "[purchase - failed] Parameter is invalid. stampId:$stampId, purchaseData:$purchaseData",
                features = mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString())
            )
            throw NUIStoreErrors.billingParameterInvalidError(message = "Parameter is invalid. stampId:$stampId, purchaseData:$purchaseData")
        }

        // with returns the value of onSuccess, which is the same Result, so result holds the
        // server outcome whether or not the call succeeded.
        val result = with(
            NXPStampApiService().purchase(
                NXPStampApi.Sdk(
                    api = NXPStampApi.SdkApi.Purchase(
                        ticket = NUIStore.ticket,
                        stampId = stampId,
                        purchaseData = purchaseData,
                        deliveryType = deliveryType.rawValue
                    )
                )
            )
        ) {
            onSuccess {
                NUIStoreLog.dd("[purchase - success] response:$it")
                val responseStampToken = it.stampToken
                // An exception thrown inside onSuccess is not captured in the Result. It leaves
                // process directly, skips the failure handling below and leaves stampToken unset.
                if (responseStampToken.isEmpty()) {
                    throw NUIStoreErrors.serverResponseInvalidError()
                }
                transaction.stampToken = responseStampToken
            }
        }

        result.exceptionOrNull()?.let { exception ->
            (exception as NXPError).also { error ->
                NUIStoreLog.e(
                    category = Store.BILLING,
                    message = "[purchase - fail]",
                    features = mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString())
                )

                // Only these five codes trigger a force consume; any other server error skips it
                // and goes straight to the throw.
                if (error.errorCode.run {
                        this == NXPStampErrorCodeConstants.AlreadyConsumedReceipt.rawValue
                                || this == NXPStampErrorCodeConstants.PurchaseCanceled.rawValue
                                || this == NXPStampErrorCodeConstants.InvalidTransactionFlow.rawValue
                                || this == NXPStampErrorCodeConstants.ExceedLimitPurchase.rawValue
                                || this == NXPStampErrorCodeConstants.RefundCompleted.rawValue
                    }) {
                    NUIStoreLog.e(
                        category = Store.BILLING,
                        message = "Receipt is invalid. force consume.",
                        features = mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString())
                    )
                    handleForceConsume(consumeToken = transaction.vendorToken)
                }

                // Every failure reaches this throw after the optional force consume, so the caller
                // always sees the failure as a stamp error.
                throw NUIStoreErrors.stampError(error = error)
            }
        }
    }
}
