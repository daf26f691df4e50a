package com.callalin.platform.ui.store

import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.store.NXPStoreErrorCodeConstants

/**
 * Factories of the store's errors: each sets the code of its constants enum and a fixed description;
 * the caller's message becomes the failure reason and its cause the underlying error.
 */
internal object NUIStoreErrors {
    private fun error(code: Int, description: String, message: String? = null, cause: Any? = null) =
        NUIStoreError(code, description, message, underlyingError = cause)

    fun stampError(error: NXPError) = NUIStoreError(error.errorCode, error.errorText, error.errorDetail, underlyingError = error)
    fun storeInitializeFailError(message: String? = null, cause: Any? = null) =
        error(NUIStoreErrorCodeConstants.InitializeFailed.rawValue, "Store initialize failed.", message, cause)
    fun storeLibraryNotFoundError(message: String? = null, cause: Any? = null) =
        error(NUIStoreErrorCodeConstants.LibraryNotFound.rawValue, "Store library not found.", message, cause)
    fun storeNotSupportError(message: String? = null) = error(NUIStoreErrorCodeConstants.NotSupport.rawValue, "Not supported.", message)
    fun unknownError(message: String? = null) = error(NXPStoreErrorCodeConstants.Unknown.rawValue, "Unknown error.", message)
    fun serverResponseInvalidError() = error(NXPStoreErrorCodeConstants.ServerResponseInvalid.rawValue, "Server response is invalid.")
    fun exceedRetryError() = error(NXPStoreErrorCodeConstants.ExceedRetry.rawValue, "Exceeded retry.")
    fun billingParameterInvalidError(message: String? = null) = error(NUIBillingErrorCodeConstants.ParameterInvalid.rawValue, "Parameter is invalid.", message)
    fun billingUnknownOrderStateError() = error(NUIBillingErrorCodeConstants.UnknownOrderState.rawValue, "Unknown order state.")
    fun billingInvalidTransactionStateError(message: String? = null) =
        error(NUIBillingErrorCodeConstants.InvalidTransactionState.rawValue, "Invalid transaction state.", message)
    fun billingInvalidFailStateError() = error(NUIBillingErrorCodeConstants.InvalidFailState.rawValue, "Invalid fail state.")
    fun vendorNotInitializedError(failureReason: String? = null, reasonError: NUIStoreError? = null) =
        error(NUIVendorErrorCodeConstants.NotInitialized.rawValue, "Vendor is not initialized.", failureReason, reasonError)
    fun vendorEmptyProductIdentifiersError(message: String? = null) =
        error(NUIVendorErrorCodeConstants.EmptyProductIdentifiers.rawValue, "Product identifiers are empty.", message)
    fun vendorPurchaseUserCancelError(message: String? = null, cause: Any? = null) =
        error(NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue, "User canceled.", message, cause)
    fun vendorItemNotOwnedError(message: String? = null, cause: Any? = null) =
        error(NUIVendorErrorCodeConstants.ItemNotOwned.rawValue, "Item not owned.", message, cause)
    fun vendorItemNotConsumedError(message: String? = null, cause: Any? = null) =
        error(NUIVendorErrorCodeConstants.ItemNotConsumed.rawValue, "Item not consumed at vendor yet.", message, cause)
    fun vendorUnregisteredProductError(message: String? = null) =
        error(NUIVendorErrorCodeConstants.UnregisteredProduct.rawValue, "Unregistered product.", message)
    fun vendorUnhandledError(message: String? = null) = error(NUIVendorErrorCodeConstants.Unhandled.rawValue, "Unhandled vendor error.", message)
    fun vendorParameterInvalidError(message: String? = null) =
        error(NUIVendorErrorCodeConstants.ParameterInvalid.rawValue, "Parameter is invalid.", message)
    fun vendorAnotherInProgressError() = error(NUIVendorErrorCodeConstants.AnotherInProgress.rawValue, "Another request is in progress.")
    fun vendorNotAvailableToPurchaseError() =
        error(NUIVendorErrorCodeConstants.NotAvailableToPurchase.rawValue, "Not available to purchase.")
    fun googleStoreError(code: NUIGoogleStoreErrorCodeConstants, message: String? = null, vendorCauseError: Any? = null) =
        error(code.rawValue, "Google store error: $code.", message, vendorCauseError)
    fun oneStoreError(code: NUIOneStoreErrorCodeConstants, iapResult: Any? = null) =
        error(code.rawValue, "ONE store error: $code.", cause = iapResult)
    fun samsungStoreError(code: NUISamsungStoreErrorCodeConstants, logMessage: String? = null) =
        error(code.rawValue, "Samsung store error: $code.", logMessage)
    fun innerCheckDeliveryForceStopError(message: String? = null) =
        error(NUIStoreInnerErrorCodeConstants.CheckDeliveryForceStop.rawValue, "Delivery check stopped.", message)
    fun innerInvalidDeliveryStatusError(status: Int) =
        error(NUIStoreInnerErrorCodeConstants.InvalidDeliveryStatus.rawValue, "Invalid delivery status.", "status:$status")
}
