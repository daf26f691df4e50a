/*
 * Translates a OneStore IAP result into the app's store error type by switching on its numeric
 * response code. Code 1 and codes 7 and 8 go to dedicated vendor errors for user cancel,
 * unconsumed item and unowned item. Every other code is wrapped as a OneStore error tagged with a
 * named constant. The original result travels with every error, so callers keep the raw response.
 * The converter is stateless and is called through the companion, so no instance or call order is
 * needed.
 */
package com.callalin.platform.ui.store.vendor.one.client

import com.gaa.sdk.iap.IapResult
import com.callalin.platform.ui.store.NUIOneStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors

/**
 * Holds no state; all behaviour lives in the companion, so callers use
 * OneStoreErrorConverter.convertCode without constructing anything.
 */
class OneStoreErrorConverter {
    companion object {
        // Maps the OneStore IAP response code to a store error; unlisted codes become UnknownError.
        fun convertCode(iapResult: IapResult): NUIStoreError {
            return when (iapResult.responseCode) {
                // Only this branch builds a user-cancel error with a fixed message, which lets
                // callers tell a cancel apart from a real failure.
                1 ->
                    NUIStoreErrors.vendorPurchaseUserCancelError("User pressed back or canceled a dialog.", iapResult)

                // Codes 2 through 6 each map one-to-one to their own constant; nothing is merged.
                2 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ServiceUnavailable, iapResult = iapResult)

                3 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.BillingUnavailable, iapResult = iapResult)

                4 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ItemUnavailable, iapResult = iapResult)

                5 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.DeveloperError, iapResult = iapResult)

                6 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.Error, iapResult = iapResult)

                // Codes 7 and 8 use vendor-generic errors rather than a OneStore constant, and the
                // result is passed as the cause instead of as iapResult.
                7 ->
                    NUIStoreErrors.vendorItemNotConsumedError(cause = iapResult)

                8 ->
                    NUIStoreErrors.vendorItemNotOwnedError(cause = iapResult)

                9 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.PurchaseFailed, iapResult = iapResult)

                10 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.NeedLogin, iapResult = iapResult)

                11 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.NeedUpdate, iapResult = iapResult)

                12 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.SecurityError, iapResult = iapResult)

                13 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.BlockedApp, iapResult = iapResult)

                14 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.NotSupportSandbox, iapResult = iapResult)

                // Codes 1001 through 1010 form one contiguous block; a neighbouring value such as
                // 1011, or 0, has no branch and lands in UnknownError.
                1001 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.DataParsing, iapResult = iapResult)

                1002 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.SignatureVerification, iapResult = iapResult)

                1003 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.IllegalArgument, iapResult = iapResult)

                1004 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.UndefinedCode, iapResult = iapResult)

                1005 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.SignatureNotValidation, iapResult = iapResult)

                1006 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.PaymentModuleUpdateOrInstallFailed, iapResult = iapResult)

                1007 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ServiceDisconnected, iapResult = iapResult)

                1008 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.FeatureNotSupported, iapResult = iapResult)

                1009 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ServiceTimeout, iapResult = iapResult)

                1010 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ClientNotEnabled, iapResult = iapResult)

                // 99999 is matched exactly; any value between 1010 and 99999 still falls through
                // to the else branch.
                99999 ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.EmergencyError, iapResult = iapResult)

                else ->
                    NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.UnknownError, iapResult = iapResult)
            }
        }
    }
}
