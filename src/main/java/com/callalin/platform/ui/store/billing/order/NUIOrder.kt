/*
 * Runs one purchase order by passing order states, one at a time, to a state handler built once
 * from the transaction. A vendor check may run first, then the caller's states run in list order.
 * Any exception ends the sequence and sends the transaction through the handler's fail path.
 */
package com.callalin.platform.ui.store.billing.order

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.process.NUIOrderStateHandler
import com.callalin.platform.ui.store.billing.order.process.NUIOrderStateHandlerFactory
import com.callalin.platform.ui.store.billing.order.state.FailState
import com.callalin.platform.ui.store.billing.order.state.VendorCheckState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

/**
 * 주문 프로세스 관리 클래스
 */
internal class NUIOrder(
    private val transaction: NUIStoreMutableTransaction,
) {
    /**
     * Built once per order, so the vendor check, every listed state and the fail state all go
     * through the same handler for this transaction.
     */
    private val stateHandler: NUIOrderStateHandler = NUIOrderStateHandlerFactory.create(transaction)

    /**
     * 주문 프로세스 처리
     *
     * @param stateList 진행할 상태들
     */
    suspend fun process(stateList: () -> List<NUIOrderState>) {
        // Whatever is thrown by a state, or by the list builder, is caught here, so the states
        // after it are skipped and process itself returns normally.
        runCatching {
            val initialProduct = transaction.paymentProducts.firstOrNull()
            // With no products, initialProduct is null and the type test is false, so only an
            // Initialized status triggers the check.
            if (transaction.status == NUIStoreTransactionStatus.Initialized || initialProduct?.productType == NUIProductType.Unknown) {
                // vendor 정보 필요 여부 확인
                stateHandler.process(VendorCheckState(transaction))
            }

            // The lambda is invoked only after the vendor check, so a builder that reads the
            // transaction sees it as left by that check; an empty list is treated as a failure.
            stateList.invoke().ifEmpty { throw NUIStoreErrors.billingUnknownOrderStateError() }.forEach {
                stateHandler.process(it)
            }
        }.onFailure { error ->
            if (error is NUIStoreError) {
                // Only store errors are saved on the transaction, where later steps can read them;
                // other errors leave transaction.error unchanged.
                transaction.error = error
            } else {
                NUIStoreLog.e(Store.BILLING, "error is not store error. error:$error")
            }
            // Runs for both store and non-store errors, after the error handling above.
            stateHandler.processFail(FailState(transaction))
        }
        // Logged on both the success and the failure path.
        NUIStoreLog.dd("order completed.")
    }
}
