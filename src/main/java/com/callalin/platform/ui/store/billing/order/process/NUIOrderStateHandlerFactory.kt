/*
 * Picks the handler: with a debug activity set, the real handler is wrapped in the confirming
 * proxy, otherwise the real handler is used alone.
 */
package com.callalin.platform.ui.store.billing.order.process

import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

internal class NUIOrderStateHandlerFactory {
    companion object {
        fun create(transaction: NUIStoreMutableTransaction): NUIOrderStateHandler {
            // The check happens once, at creation, so setting the activity later does not affect a
            // handler already made.
            if (NUIStore.activityForDebug != null) {
                return NUIOrderProxyStateHandler(
                    NUIOrderRealStateHandler(transaction)
                )
            }
            return NUIOrderRealStateHandler(transaction)
        }
    }
}
