/*
 * Starts the vendor purchase for the transaction's first payment product. It sends the activity,
 * trimmed product id, quantity, stamp id and encrypted user id to the vendor in NUIVendorHolder.
 * On success, the returned purchase is written into the shared mutable transaction. Failures are
 * logged and rethrown.
 */
package com.callalin.platform.ui.store.billing.order.state

import android.app.Activity
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

internal class VendorPurchaseState(override val transaction: NUIStoreMutableTransaction, val activity: Activity) :
    NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.VendorPurchased

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to purchase at vendor.")
        val paymentProduct = transaction.paymentProducts.firstOrNull() ?: throw NUIStoreErrors.billingParameterInvalidError(
            "in VendorPurchaseState, transaction.paymentProducts is empty."
        )

        // Trimming makes a whitespace-only id such as "  " count as empty, so it is rejected
        // before any vendor call.
        val productId = paymentProduct.productId.trim()
        if (productId.isEmpty()) {
            throw NUIStoreErrors.billingParameterInvalidError("in VendorPurchaseState, ProductId is empty.")
        }

        // 공급자 구매
        NUIVendorHolder.get.vendor.purchaseProduct(
            activity, productId, paymentProduct.quantity, transaction.stampId, transaction.encryptedUserId
        ).onSuccess {
            NUIStoreLog.dd("[purchaseProduct - success] purchase:${it}")
            // Writing the result onto the mutable transaction is this state's only output apart
            // from its fixed VendorPurchased status.
            transaction.vendorPurchase = it
        }.onFailure {
            // As in the consume state, a failure that is not an NUIStoreError would throw a
            // ClassCastException here.
            it as NUIStoreError
            NUIStoreLog.dd("[purchaseProduct - fail] error:${it}")
            throw it
        }
    }
}
