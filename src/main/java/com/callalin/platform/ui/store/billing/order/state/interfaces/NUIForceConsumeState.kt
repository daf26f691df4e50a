/*
 * Gives implementing order states a default step that asks the current vendor to consume a
 * purchase token and logs the outcome.
 */
package com.callalin.platform.ui.store.billing.order.state.interfaces

import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

internal interface NUIForceConsumeState {
    suspend fun handleForceConsume(consumeToken: String) {
        val result = NUIVendorHolder.get.vendor
            .consumePurchase(consumeToken)

        // A failed consume is only logged and never rethrown, so the calling state continues
        // either way.
        result.onSuccess {
            NUIStoreLog.dd("[Billing] Success to consume at store")
        }.onFailure {
            NUIStoreLog.dd("[Billing] Failed to consume at store, error:${it}")
        }
    }
}
