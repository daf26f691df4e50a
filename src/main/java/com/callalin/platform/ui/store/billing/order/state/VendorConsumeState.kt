/*
 * Settles a finished vendor payment by sending the transaction's vendor token back to the current
 * vendor, chosen by the type of the first payment product. Consumable products are consumed.
 * Non-consumable and auto-renewable products are acknowledged, which needs a vendor implementing
 * NUISubscriptionVendor. Success is only logged, and every failure is rethrown from process().
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor

internal class VendorConsumeState(override val transaction: NUIStoreMutableTransaction) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.PaymentCompleted

    private suspend fun acknowledgePurchase(): Result<String?> {
        // A vendor without subscription support yields a failure result instead of an exception,
        // so process() reports it through the same rethrow path.
        if (NUIVendorHolder.get.vendor !is NUISubscriptionVendor) {
            return Result.failure(NUIStoreErrors.unknownError("Not implements NUISubscriptionVendor."))
        }
        val vendor = NUIVendorHolder.get.vendor as NUISubscriptionVendor
        val token = transaction.vendorToken
        return vendor.acknowledgePurchase(token)
    }

    private suspend fun consumePurchase(): Result<String?> {
        val vendor = NUIVendorHolder.get.vendor
        val token = transaction.vendorToken
        return vendor.consumePurchase(token)
    }

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to consume at vendor.")
        // Only the first payment product decides the action, and an empty list throws before the
        // vendor is reached.
        val paymentProduct = transaction.paymentProducts.firstOrNull() ?: throw NUIStoreErrors.billingParameterInvalidError(
            "in VendorConsumeState, transaction.paymentProducts is empty."
        )

        // Product types other than the three handled here give a failure result, which is thrown
        // below.
        val result = when (paymentProduct.productType) {
            NUIProductType.Consumable -> {
                consumePurchase()
            }
            NUIProductType.NonConsumable, NUIProductType.AutoRenewable -> {
                acknowledgePurchase()
            }
            else -> Result.failure(NUIStoreErrors.unknownError("Not supported ProductType."))
        }

        result.onSuccess {
            NUIStoreLog.dd("[consumePurchase - success]")
        }.onFailure {
            // This cast assumes every failure is an NUIStoreError, so any other throwable would
            // surface as a ClassCastException instead.
            it as NUIStoreError
            NUIStoreLog.dd("[consumePurchase - fail] error:${it}")
            throw it
        }
    }
}
