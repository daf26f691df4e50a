/*
 * Delivers a queue of purchased transactions in order, asking a delivery tracker for each one's
 * stamp status and collecting the outcomes. run() pops one transaction per call and calls itself
 * for the next, so the queue passed in is consumed and resultTransactions grows across the whole
 * pass. Both are instance state, so one instance serves one pass. Finished transactions are marked
 * and kept, refunded ones are left out of the result, and any other status fails that transaction
 * and every one still queued, ending the pass early.
 */
package com.callalin.platform.ui.store.billing

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampStatus
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey
import com.callalin.platform.ui.store.billing.delivery.NUIBillingDeliveryTracker
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import java.util.LinkedList

/**
 * The list is popped and cleared in place, so the caller's list is empty when run() returns.
 */
internal class NUIBillingDeliverer(
    private val deliveryTransactions: LinkedList<NUIStoreMutableTransaction>
) {
    /**
     * Outcomes in processing order, returned by reference, so the caller holds this same list.
     */
    private val resultTransactions = mutableListOf<NUIStoreMutableTransaction>()

    suspend fun start(): MutableList<NUIStoreMutableTransaction> {
        return run()
    }

    suspend fun run(): MutableList<NUIStoreMutableTransaction> {
        if (deliveryTransactions.isEmpty()) {
            return resultTransactions
        }

        // pop removes from the head, so transactions are handled in list order.
        val tx = deliveryTransactions.pop()
        // A transaction with an empty stamp id is never sent to the tracker: it fails on its own
        // and the pass continues.
        if (tx.stampId.isEmpty()) {
            val log = "Parameter is invalid. stampId:${tx.stampId}"
            tx.error = NUIStoreErrors.billingParameterInvalidError(log)
            tx.status = NUIStoreTransactionStatus.Failed
            resultTransactions.add(tx)
            return run()
        }

        val (status, error) = NUIBillingDeliveryTracker(tx.stampId).start()

        when (status) {
            NXPStampStatus.Finished -> {
                NUIStoreLog.dd("finished transaction.")
                tx.status = NUIStoreTransactionStatus.Finished
                resultTransactions.add(tx)
                return run()
            }

            // Refunded transactions are neither marked nor added, so they are absent from the
            // returned list.
            NXPStampStatus.Refund -> {
                NUIStoreLog.dd("refunded transaction.")
                return run()
            }

            else -> {
                NUIStoreLog.dd("failed transaction.")
                tx.error = error

                error?.let {
                    val log = "Failure during processing delivery. code:${it.code}, message:${it.errorDescription}"
                    NUIStoreLog.e(
                        Store.DELIVERY,
                        log,
                        mapOf(StoreFeatureKey.StoreTransaction to tx.toString())
                    )
                }

                tx.status = NUIStoreTransactionStatus.Failed
                resultTransactions.add(tx)

                val deactivatedError =
                    NUIStoreErrors.innerCheckDeliveryForceStopError("Tracker deactivated. please try again later.")
                // apply mutates and returns the same objects, so this list must be built before
                // clear() empties the queue. If A fails with [B, C] still queued, the result
                // becomes [A, B, C], and B and C share one error.
                val deactivatedTransactions = deliveryTransactions.map {
                    it.apply {
                        this.error = deactivatedError
                        this.status = NUIStoreTransactionStatus.Failed
                    }
                }

                deliveryTransactions.clear()

                if (deactivatedTransactions.isNotEmpty()) {
                    NUIStoreLog.e(
                        Store.DELIVERY,
                        "Failure during processing delivery(Tracker deactivated). code:${deactivatedError.code}, message:${deactivatedError.errorDescription}",
                        mapOf(StoreFeatureKey.StoreTransaction to deactivatedTransactions.toString())
                    )
                }

                resultTransactions.addAll(deactivatedTransactions)
                return resultTransactions
            }
        }
    }
}
