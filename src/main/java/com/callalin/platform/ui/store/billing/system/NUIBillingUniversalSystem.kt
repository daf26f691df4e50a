/*
 * Implements the universal billing system, which runs payments, looks up products and restores
 * purchases. requestPayment builds a mutable transaction, drives it through the payment order
 * states, and optionally passes it to the deliverer before returning a snapshot through get(). The
 * order states and the delivery step share and modify that one transaction. requestProducts
 * forwards to the current vendor and converts its results, and restore hands the work to
 * NUIBillingRestore.
 */
package com.callalin.platform.ui.store.billing.system

import android.app.Activity
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.NUIBillingDeliverer
import com.callalin.platform.ui.store.billing.NUIBillingRestore
import com.callalin.platform.ui.store.billing.order.NUIOrder
import com.callalin.platform.ui.store.billing.order.NUIOrderStateFactory
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.extensions.toStoreProduct
import java.util.LinkedList

internal class NUIBillingUniversalSystem : NUIBillingSystem {

    override suspend fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams,
        viewDelegate: NUIStoreViewDelegate
    ): NUIStoreTransaction {
        val transaction = NUIStoreMutableTransaction(NUIStoreTransactionStatus.Initialized).apply {
            paymentParams = params
        }
        NUIOrder(transaction).process {
            NUIOrderStateFactory.getPaymentList(activity, transaction, viewDelegate)
        }

        // Delivery is checked only when deliveryVersion is 2, the transaction asks for it and no
        // error was recorded; with deliveryVersion 1, or any error set, the transaction returns
        // straight away.
        if (!(NUIStore.deliveryVersion == 2 && transaction.needToCheckDelivery) || transaction.error != null) {
            return transaction.get()
        }
        // The deliverer gets a queue holding just this transaction, so an empty result means
        // nothing was delivered for it.
        val result = NUIBillingDeliverer(LinkedList(listOf(transaction))).start()
        if (result.isEmpty()) { // 결제 후 바로 환불된 경우
            val error = NUIStoreErrors.unknownError("Refunded transaction.")
            transaction.error = error
            NUIStoreLog.e(
                Store.DELIVERY,
                "Failure during processing delivery. code:${error.code}, message:${error.errorDescription}",
                mapOf(
                    NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString()
                )
            )
            // Both the error and the Failed status are set, so callers see a failed transaction
            // with a reason.
            transaction.status = NUIStoreTransactionStatus.Failed
        }
        return transaction.get()
    }

    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIStoreProduct>> {
        // On success each vendor product is mapped to an NUIStoreProduct; on failure the error is
        // cast to NUIStoreError, logged and returned as the same failure.
        return NUIVendorHolder.get.vendor.requestProducts(productIds)
            .fold(onSuccess = { result ->
                NUIStoreLog.dd("[requestProducts - success] product:$result")
                Result.success(result.map { it.toStoreProduct() })
            }, onFailure = { error ->
                (error as NUIStoreError).apply {
                    NUIStoreLog.dd("[requestProducts - fail] error:$this")
                }.run {
                    Result.failure(this)
                }
            })
    }

    override suspend fun restore(params: NUIRestoreParams): List<NUIStoreTransaction> {
        // Each restored mutable transaction is turned into a snapshot with get().
        return NUIBillingRestore(params = params).restoreAll().map {
            it.get()
        }
    }
}
