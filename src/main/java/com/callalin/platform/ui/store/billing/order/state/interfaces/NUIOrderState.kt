/*
 * Defines the contract for an order state: it holds the transaction and status it acts on, and
 * does its work in process().
 */
package com.callalin.platform.ui.store.billing.order.state.interfaces

import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal interface NUIOrderState {

    val transaction: NUIStoreMutableTransaction
    val status: NUIStoreTransactionStatus

    /**
     * By default this is the runtime class's simple name, so each implementing state reports its
     * own name.
     */
    val stateName: String
        get() = this.javaClass.simpleName

    suspend fun process()

}
