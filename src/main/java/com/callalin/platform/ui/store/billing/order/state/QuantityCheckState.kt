/*
 * Decides, before an order continues, whether to show a quantity dialog for the transaction's
 * first payment product, depending on the active vendor type. For GOOGLE a caution dialog is
 * shown, and for ONE a selection dialog whose result is written back to the product's quantity;
 * other vendors pass through unchanged. Both dialog checks are computed properties that
 * re-evaluate and log on each read, and a dialog failure is rethrown as a NUIStoreError that ends
 * the state.
 */
package com.callalin.platform.ui.store.billing.order.state

import android.app.Activity
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import kotlin.math.max

internal class QuantityCheckState(
    override val transaction: NUIStoreMutableTransaction,
    private val activity: Activity,
    private val viewDelegate: NUIStoreViewDelegate
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.QuantityChecked

    /**
     * True only when the first product has multi-quantity enabled, is restricted, and has
     * availableQuantity from 1 to 9; for example, 5 shows the dialog while 0 or 10 does not. An
     * empty product list yields false.
     */
    private val showMultiQuantityPaymentCautionDialog: Boolean
        get() = transaction.paymentProducts.firstOrNull()?.run {
            if (!multiQuantityEnabled) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. multiQuantityEnabled(transaction): false")
                false
            } else if (!restricted) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. restricted(transaction): false")
                false
            } else if (availableQuantity !in 1..9) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. availableQuantity(transaction): $availableQuantity")
                false
            } else {
                true
            }
        } ?: false

    /**
     * True only when the first product has multi-quantity enabled, the transaction's
     * quantityDialogFlag is set, and availableQuantity is above 1, so a product with exactly one
     * unit never gets the selection dialog.
     */
    private val showMultiQuantitySelectionDialog: Boolean
        get() = transaction.paymentProducts.firstOrNull()?.run {
            if (!multiQuantityEnabled) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. multiQuantityEnabled(transaction): false")
                false
            } else if (!transaction.quantityDialogFlag) {
                NUIStoreLog.dd("no action for multi quantity payment selection dialog. quantityDialogFlag(transaction): false")
                false
            } else if (availableQuantity <= 1) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. availableQuantity(transaction): $availableQuantity")
                false
            } else {
                true
            }
        } ?: false

    /**
     * @throws NUIStoreError
     */
    private suspend fun processForGoogle() {
        // An empty product list is an error here, even though the dialog check alone would just
        // return false for it.
        val paymentProduct = transaction.paymentProducts.firstOrNull() ?: let {
            throw NUIStoreErrors.billingParameterInvalidError(message = "in QuantityCheckState, transaction.paymentProducts is empty.")
        }
        if (!showMultiQuantityPaymentCautionDialog) return

        // Only the failure matters; a successful caution dialog returns without changing the
        // transaction.
        viewDelegate.showMultiQuantityPaymentCautionDialog(
            activity = activity,
            maxQuantity = paymentProduct.availableQuantity
        ).onFailure { error ->
            throw error as NUIStoreError
        }
        return
    }

    /**
     * @throws NUIStoreError
     */
    private suspend fun processForOne() {
        val paymentProduct = transaction.paymentProducts.firstOrNull() ?: let {
            throw NUIStoreErrors.billingParameterInvalidError(message = "in QuantityCheckState, transaction.paymentProducts is empty.")
        }

        if (!showMultiQuantitySelectionDialog) return

        // The dialog offers up to availableQuantity, and the chosen value is clamped to at least
        // 1, so a returned 0 stores 1 and a returned 3 stores 3.
        viewDelegate.showMultiQuantitySelectionDialog(
            activity = activity,
            maxQuantity = paymentProduct.availableQuantity
        ).onSuccess { quantity ->
            paymentProduct.quantity = max(quantity, 1)
        }.onFailure { error ->
            throw error as NUIStoreError
        }
        return
    }

    /**
     * @throws NUIStoreError
     */
    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to check quantity.")

        // The vendor is read each time process runs, and any type other than GOOGLE or ONE
        // completes the state with no check.
        when (NUIVendorHolder.get.type) {
            NUIVendorType.GOOGLE -> processForGoogle()
            NUIVendorType.ONE -> processForOne()
            else -> { /* Nothing */ }
        }
    }
}
