/*
 * Product check step of the order flow. It looks up the transaction's first payment product at the
 * stamp product endpoint, using the store ticket and market type. It then copies the available
 * quantity, the multi-quantity flag and the restricted flag from the response onto that product
 * object. An empty product list or a failed request is thrown as a store error.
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

internal class ProductInfoCheckState(
    override val transaction: NUIStoreMutableTransaction
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.ProductInfoChecked

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to check product at stamp.")

        val product = transaction.paymentProducts.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError("in ProductInfoCheckState, transaction.paymentProducts is empty.")

        NXPStampApiService()
            .product(NXPStampApi.Sdk(NXPStampApi.SdkApi.Product(NUIStore.ticket, NUIStore.marketType, product.productId)))
            .onSuccess {
                NUIStoreLog.dd("[product info - success] response:$it")
                // These writes go to the product instance held in transaction.paymentProducts, so
                // the shared transaction sees the new values without any reassignment.
                product.availableQuantity = it.availableQuantity
                product.multiQuantityEnabled = it.multiQuantityEnabled
                product.restricted = it.restricted
            }.onFailure {
                // The failure is treated as an NXPError so that its JSON form can be logged before
                // it is wrapped and thrown as a stamp error.
                it as NXPError
                NUIStoreLog.e(
                    Store.BILLING,
                    "[product info - fail]",
                    mapOf(NUIStoreLog.StoreFeatureKey.StoreError to it.toJsonString().toString())
                )

                throw NUIStoreErrors.stampError(it)
            }
    }
}
