/*
 * Entry point for store operations: it validates product and payment parameters, picks a billing
 * system by system type and forwards each call to that system. A new system is built on each call,
 * so no state is kept between requests. Payment and restore show a loading bar around the system
 * call and hide it in finally blocks, so the bar goes away even if the call throws or is
 * cancelled.
 */
package com.callalin.platform.ui.store.billing

import android.app.Activity
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.system.NUIBillingGamaniaSystem
import com.callalin.platform.ui.store.billing.system.NUIBillingSystem
import com.callalin.platform.ui.store.billing.system.NUIBillingUniversalSystem
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.ui.NUILoadingProgressBar

internal class NUIBillingHandler {

    /**
     * Gamania wraps the universal system it receives, while Universal returns that instance
     * directly. The when covers both types, so the initial assignment is only a default.
     */
    private fun getSystem(systemType: NUIStoreSystemType): NUIBillingSystem {
        val universalSystem = NUIBillingUniversalSystem()
        var system: NUIBillingSystem = universalSystem

        when (systemType) {
            NUIStoreSystemType.Gamania -> {
                system = NUIBillingGamaniaSystem(universalSystem)
            }

            NUIStoreSystemType.Universal -> {
                system = universalSystem
            }
        }

        return system
    }

    suspend fun requestProducts(params: NUIProductsParams): Result<List<NUIStoreProduct>> {
        NUIStoreLog.dd("requestProducts params:${params}")
        // toSet keeps first-seen order but removes duplicates before trimming. So ["a", " a", ""]
        // becomes ["a", "a"]: blanks are dropped, yet entries that differ only by spaces stay
        // twice.
        val orderedIds =
            params.productIds.toSet().map { it.trim() }.filter { it.isNotEmpty() }
        // An empty list fails here without building or contacting any billing system.
        if (orderedIds.isEmpty()) {
            val log = "ProductIdentifiers is empty."
            val error = NUIStoreErrors.billingParameterInvalidError(log)
            return Result.failure(error)
        }

        val system = getSystem(params.systemType)
        return system.requestProducts(orderedIds)
    }

    suspend fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams,
        viewDelegate: NUIStoreViewDelegate,
    ): NUIStoreTransaction {

        NUIStoreLog.dd("requestPayment params:${params}")
        // Exactly one product is accepted. Zero or several products yield a Failed transaction
        // returned to the caller instead of an exception, with a different error for each case.
        val failedTransaction = when (params.products.size) {
            0 -> {
                val log = "transaction.paymentProducts is empty."
                NUIStoreTransaction(
                    NUIStoreTransactionStatus.Failed,
                    params.products,
                    error = NUIStoreErrors.billingParameterInvalidError(log)
                )
            }
            1 -> {
                null
            }
            else -> {
                val log = "Payment in mobile does not support MP(Multi Products)."
                NUIStoreTransaction(
                    NUIStoreTransactionStatus.Failed,
                    params.products,
                    error = NUIStoreErrors.storeNotSupportError(log)
                )
            }
        }

        // null means the single-product case, which falls through to the payment flow.
        failedTransaction?.let {
            return@requestPayment it
        }

        val progressBar = NUILoadingProgressBar().apply {
            show(activity)
        }
        val system = getSystem(params.systemType)
        val tx = try {
            system.requestPayment(
                activity = activity,
                params = params,
                viewDelegate = viewDelegate,
            )
        } finally {
            progressBar.hide()
        }
        NUIStoreLog.dd("callback payment. transaction:${tx}")
        return tx
    }

    suspend fun restore(activity: Activity, params: NUIRestoreParams): List<NUIStoreTransaction> {
        NUIStoreLog.dd("restore params:${params}")

        // When showProgressIndicator is false no bar is created, and the safe call in finally
        // skips hiding it.
        val progressBar = if (params.showProgressIndicator) {
            NUILoadingProgressBar().apply {
                show(activity)
            }
        } else null

        val system = getSystem(params.systemType)
        val result = try {
            system.restore(params)
        } finally {
            progressBar?.hide()
        }

        return result
    }
}
