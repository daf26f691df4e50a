/*
 * Turns a Google Play Billing BillingResult into the store's own NUIStoreError by switching on its
 * response code. Each branch passes the original BillingResult along as the cause, so callers keep
 * the raw vendor result next to the mapped error. ServiceConnectionListener calls it when billing
 * setup fails and resumes its continuation with the converted error as a failure.
 */
package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors

class GoogleStoreErrorConverter {

    companion object {
        /**
         * Only the response code is read; the debug message is not consulted. Two results with the
         * same code therefore always map to the same error kind. OK is not listed, so an OK result
         * lands in the fallback branch and yields UnknownError. Call this only for failed results.
         */
        fun convertCode(billingResult: BillingResult): NUIStoreError {
            val responseCode = billingResult.responseCode

            return when (responseCode) {
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ->
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.ServiceDisconnected,
                        vendorCauseError = billingResult
                    )

                // SERVICE_TIMEOUT and SERVICE_UNAVAILABLE below both map to ServiceUnavailable.
                // The constant alone cannot tell them apart, but the attached BillingResult still
                // holds the original code.
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.ServiceUnavailable,
                        vendorCauseError = billingResult
                    )
                }

                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.FeatureNotSupported,
                        vendorCauseError = billingResult
                    )
                }

                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.ServiceUnavailable,
                        vendorCauseError = billingResult
                    )
                }

                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ->
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.BillingUnavailable,
                        vendorCauseError = billingResult
                    )

                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE ->
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.ItemUnavailable,
                        vendorCauseError = billingResult
                    )

                BillingClient.BillingResponseCode.DEVELOPER_ERROR ->
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.DeveloperError,
                        vendorCauseError = billingResult
                    )

                BillingClient.BillingResponseCode.ERROR ->
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.Error,
                        vendorCauseError = billingResult
                    )

                // User cancellation and the two ownership codes below skip googleStoreError and
                // use their own error builders, so callers can handle them apart from generic
                // vendor failures. Cancellation also gets a fixed message.
                BillingClient.BillingResponseCode.USER_CANCELED ->
                    NUIStoreErrors.vendorPurchaseUserCancelError(
                        message = "User pressed back or canceled a dialog.",
                        cause = billingResult
                    )

                // ITEM_ALREADY_OWNED is reported as an item-not-consumed error. This matches the
                // consumeResult flow, where a consumable must be consumed before it can be bought
                // again.
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ->
                    NUIStoreErrors.vendorItemNotConsumedError(
                        cause = billingResult
                    )
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED ->
                    NUIStoreErrors.vendorItemNotOwnedError(
                        cause = billingResult
                    )
                // Any code not matched by the branches above, OK included, falls through to
                // UnknownError.
                BillingClient.BillingResponseCode.NETWORK_ERROR ->
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.NetworkError,
                        vendorCauseError = billingResult
                    )

                else ->
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.UnknownError,
                        vendorCauseError = billingResult
                    )
            }
        }
    }

}
