/*
 * Runs order states against a shared transaction, with processFail as a separate entry point for
 * fail states.
 */
package com.callalin.platform.ui.store.billing.order.process

import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

internal interface NUIOrderStateHandler {
    val transaction: NUIStoreMutableTransaction
    suspend fun process(state: NUIOrderState)
    suspend fun processFail(state: NUIOrderState)
}
