/*
 * Checks with the current vendor that the transaction's first product can be bought, and stores
 * the vendor's product data on the transaction. The product id is trimmed and must be non-empty. A
 * vendor failure is rethrown unchanged, so callers see the vendor's own store error.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

/**
 * VendorCheckState
 *
 * vendor에 유효한 상품인지 확인하는 처리하는 단계
 */

internal class VendorCheckState(
    override val transaction: NUIStoreMutableTransaction,
    isRecover: Boolean = false
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.VendorChecked
    /**
     * A recover run prefixes the inherited name with "Recover"; otherwise the default name is
     * kept.
     */
    override val stateName: String = if (isRecover) "Recover${super.stateName}" else super.stateName

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to check product at vendor.")

        val targetProduct = transaction.paymentProducts.firstOrNull() ?:
        throw NUIStoreErrors.billingParameterInvalidError("in VendorCheckState, transaction.paymentProducts is empty.")

        // Because of the trim, an id made only of spaces, such as "  ", is rejected as empty
        // rather than sent to the vendor.
        val productId = targetProduct.productId.trim()
        if (productId.isEmpty()) {
            throw NUIStoreErrors.billingParameterInvalidError("in VendorCheckState, ProductId is empty.")
        }

        // The vendor is read from the holder on each run, not captured when the state is built.
        val vendor = NUIVendorHolder.get.vendor
        val result = vendor.checkPurchasableProduct(productId)
        result.onSuccess { data ->
            NUIStoreLog.dd("[checkPurchasableProduct - success] product:$data")
            transaction.vendorProduct = data
        }
        result.onFailure { error ->
            val storeError = error as NUIStoreError
            NUIStoreLog.dd("[checkPurchasableProduct - fail] error:$storeError")
            throw storeError
        }
    }
}
