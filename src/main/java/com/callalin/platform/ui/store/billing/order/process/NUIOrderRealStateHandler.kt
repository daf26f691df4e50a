/*
 * Runs one order state and logs it under a serial number for this handler. It calls willProcess,
 * runs the state, copies the state's status into the transaction, then calls didProcess. If the
 * state throws, the status is not written and didProcess is not called.
 */
package com.callalin.platform.ui.store.billing.order.process

import com.callalin.platform.ui.store.NUIStoreBillingProcessor
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

internal class NUIOrderRealStateHandler(transaction: NUIStoreMutableTransaction) : NUIOrderStateHandler {
    override var transaction: NUIStoreMutableTransaction = transaction

    private val loggerSerialNumber = generateSerialNumber()

    override suspend fun process(state: NUIOrderState) {
        NUIStoreLog.dd("[Billing#${loggerSerialNumber}] ${state.stateName} will process.")
        NUIStoreLog.dd("transaction:$transaction")
        NUIStoreBillingProcessor.willProcess(state.status, transaction.get())

        state.process()
        // Status is copied only after the state has run, and before didProcess gets the
        // transaction.
        transaction.status = state.status
        NUIStoreLog.dd("[Billing#${loggerSerialNumber}] ${state.stateName} did process.")
        NUIStoreBillingProcessor.didProcess(state.status, transaction.get())
    }

    override suspend fun processFail(state: NUIOrderState) {
        // Fail states go through the same path as normal states.
        this.process(state)
    }

    private companion object {
        /**
         * One counter serves every instance: the first handler logs as 1111, the next as 1112.
         */
        var globalSerialNumberCounter: UInt = 1111u

        fun generateSerialNumber(): UInt {
            return globalSerialNumberCounter++
        }
    }
}
