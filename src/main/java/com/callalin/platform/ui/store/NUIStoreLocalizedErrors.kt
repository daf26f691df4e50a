/*
 * Builds NUIStoreError values for store billing, restore, Google pending-purchase and vendor
 * outcomes. Each method pairs one numeric code with a description that is resolved through
 * NUILocaleManager's localized context. When no Context is supplied, every description falls back
 * to the English default passed with it, so the class also works without Android resources. Some
 * methods accept a failureReason and underlying error from the caller, while others set a fixed
 * English failureReason or none at all.
 */
package com.callalin.platform.ui.store

import android.content.Context

import androidx.annotation.StringRes

import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUIStoreLocalizedErrors(private val context: Context? = null) {

    /**
     * Success goes out through the error type as well, with code 0 instead of a constant from one
     * of the error-code enums.
     */
    fun billingDeliverySuccess() =
        NUIStoreError(
            code = 0,
            errorDescription = localizedString(R.string.npres_store_delivery_success_message, "Delivery succeed.")
        )

    fun billingPaymentDeliveryError(failureReason: String? = null, error: Any? = null) =
        NUIStoreError(
            code = NUIBillingErrorCodeConstants.PaymentDeliveryError.rawValue,
            errorDescription = localizedString(R.string.npres_store_delivery_failed_message, "Delivery failed."),
            failureReason = failureReason,
            underlyingError = error
        )

    /**
     * Uses the same "Delivery failed." text as billingPaymentDeliveryError, so only the code tells
     * a restore failure from a payment failure; this one carries no failureReason or underlying
     * error.
     */
    fun billingRestoreDeliveryError() =
        NUIStoreError(
            code = NUIBillingErrorCodeConstants.RestoreDeliveryError.rawValue,
            errorDescription = localizedString(R.string.npres_store_delivery_failed_message, "Delivery failed.")
        )

    fun billingRestoreEmptyTransactions(failureReason: String? = null, error: Any? = null) =
        NUIStoreError(
            code = NUIBillingErrorCodeConstants.RestoreEmptyTransactions.rawValue,
            errorDescription = localizedString(R.string.npres_store_delivery_empty_transactions_message, "Empty Transactions."),
            failureReason = failureReason,
            underlyingError = error
        )

    fun billingRestorePartialDeliveryError() =
        NUIStoreError(
            code = NUIBillingErrorCodeConstants.RestorePartialDeliveryError.rawValue,
            errorDescription = localizedString(R.string.npres_store_delivery_partial_failed_message, "Partial delivery failed.")
        )

    /**
     * The failureReason is fixed English text and is not localized, unlike errorDescription.
     */
    fun googlePurchasePendingTransactionError() =
        NUIStoreError(
            code = NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction.rawValue,
            errorDescription = localizedString(R.string.npres_store_pending_purchase_for_google_message, "Pending transaction."),
            failureReason = "The purchase is in a PENDING state."
        )

    /**
     * The failureReason is fixed here, and the caller's error is kept as underlyingError.
     */
    fun vendorItemNotConsumedError(error: Any? = null) =
        NUIStoreError(
            code = NUIVendorErrorCodeConstants.ItemNotConsumed.rawValue,
            errorDescription = localizedString(R.string.npres_store_not_consumed_item_message, "Item not consumed at vendor yet."),
            failureReason = "Failure to purchase since item is already owned.",
            underlyingError = error
        )

    fun vendorPurchaseUserCancelError(failureReason: String? = null, error: Any? = null) =
        NUIStoreError(
            code = NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue,
            errorDescription = localizedString(R.string.npres_store_canceled_purchase_message, "User canceled."),
            failureReason = failureReason,
            underlyingError = error
        )

    /**
     * With a non-null context the key is read from the locale-adjusted context; with a null
     * context the default comes back, and it is an empty string unless the caller passes one.
     */
    private fun localizedString(@StringRes key: Int, default: String = ""): String =
        context?.let { NUILocaleManager.localizedContext(it).getString(key) } ?: default
}
