/*
 * Processes restored transactions in sequence. Each one is taken from the front of the list and
 * run through a new order built with the restore state list. A recursive call then handles
 * whatever is left.
 */
package com.callalin.platform.ui.store.billing.restore

import com.callalin.platform.ui.store.billing.order.NUIOrder
import com.callalin.platform.ui.store.billing.order.NUIOrderStateFactory
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

internal class NUICommonRestoreHelper {
    internal suspend fun resolveTransactions(mutableTransactions: MutableList<NUIStoreMutableTransaction>) {
        if (mutableTransactions.isEmpty()) {
            return
        }

        // This removes items from the caller's list, which is empty once the recursion ends.
        val transaction = mutableTransactions.removeAt(0)

        val order = NUIOrder(transaction)

        order.process {
            NUIOrderStateFactory.getRestoreList(
                transaction
            )
        }

        // This runs only after order.process returns for the current item, and each remaining
        // transaction adds one level of recursion.
        resolveTransactions(mutableTransactions)
    }
}
