/*
 * Final failure step of the order state flow. Its process method makes sure the shared transaction
 * carries an error, filling in a generic invalid-fail-state error when none was set earlier. It
 * then logs that error at error level unless its code is the vendor's purchase-user-cancel code.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIVendorErrorCodeConstants
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class FailState(
    override val transaction: NUIStoreMutableTransaction
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Failed
    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Failure during processing.")

        // This guarantees that the error branch below runs, so anything that reads
        // transaction.error after this state never sees null.
        if (transaction.error == null) {
            NUIStoreLog.dd("[Billing] in FailState, unknown issue.")
            transaction.error = NUIStoreErrors.billingInvalidFailStateError()
        }

        transaction.error?.apply {
            if (code != NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue) {
                // 사용자 구매 취소는 에러처리 하지 않음
                NUIStoreLog.e(
                    Store.BILLING,
                    "Failure during processing. code:${code}, message:${errorDescription}",
                    mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString())
                )
            }

        }
    }
}

/**
 * Returns true only for FailState instances, so callers can test for the failure state without
 * writing their own type check.
 */
internal fun NUIOrderState.isFailState(): Boolean {
    return this is FailState
}
