/*
 * Converts a Samsung IAP ErrorVo into the app's NUIStoreError. convertCode switches on the numeric
 * error code and maps each listed code or group of codes to one store error. For the common error
 * code -1002 it searches the error text for detail codes. Every result carries the ErrorVo dump as
 * its log message, and codes that are not listed become UnknownError.
 */
package com.callalin.platform.ui.store.vendor.samsung.client

import com.callalin.platform.ui.store.NUISamsungStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.samsung.android.sdk.iap.lib.vo.ErrorVo

/**
 * Holds no state; the only member is the static-style convertCode in the companion.
 */
internal class SamsungStoreErrorConverter {
    companion object {
        /**
         * Pure mapping with no side effects, so calling it twice on the same ErrorVo gives equal
         * results.
         */
        fun convertCode(errorVo: ErrorVo): NUIStoreError {
            // Joins the message and its details, e.g. "msg(details)", so a detail code found in
            // either part is matched; only the -1002 branch reads it.
            val errorString = "${errorVo.errorString}(${errorVo.errorDetailsString})"
            // Passed as logMessage to every branch, so logs keep the full ErrorVo content whatever
            // category is chosen.
            val errorLog = errorVo.dump()

            // Exact integer match; any code not listed, including 0, falls to UnknownError.
            return when (errorVo.errorCode) {
                -1003 -> NUIStoreErrors.vendorItemNotConsumedError(errorLog)
                -1002 -> {
                    // The detail codes of a common error are only available inside the error text
                    when {
                        // Branches are tried in order with substring matching, so the first match
                        // wins, e.g. text holding both "7002" and "9000" becomes
                        // BlockedSuspiciousTransaction. A longer number that contains a code, such
                        // as "17002", also matches, and text with none of the listed codes becomes
                        // ServiceUnavailable.
                        errorString.contains("7002") -> NUIStoreErrors.samsungStoreError(
                            NUISamsungStoreErrorCodeConstants.BlockedSuspiciousTransaction, logMessage = errorLog
                        )
                        // All seven detail codes collapse into one DeveloperError.
                        errorString.contains("9000") ||
                                errorString.contains("9005") ||
                                errorString.contains("9006") ||
                                errorString.contains("9007") ||
                                errorString.contains("9013") ||
                                errorString.contains("9014") ||
                                errorString.contains("100010") -> NUIStoreErrors.samsungStoreError(
                            NUISamsungStoreErrorCodeConstants.DeveloperError, logMessage = errorLog
                        )
                        // Gives the same not-consumed error as the top-level code -1003.
                        errorString.contains("9010") -> NUIStoreErrors.vendorItemNotConsumedError(
                            errorLog
                        )
                        // Checked only after the groups above, so "9701" next to "9000" still
                        // yields DeveloperError.
                        errorString.contains("9701") -> NUIStoreErrors.samsungStoreError(
                            NUISamsungStoreErrorCodeConstants.CertificationFailed, logMessage = errorLog
                        )
                        // Text holding both "100010" and "100001" becomes DeveloperError, because
                        // that group is checked first.
                        errorString.contains("100001") -> NUIStoreErrors.samsungStoreError(
                            NUISamsungStoreErrorCodeConstants.UnexpectedError, logMessage = errorLog
                        )
                        // Last listed detail code; anything else below is ServiceUnavailable.
                        errorString.contains("100008") -> NUIStoreErrors.samsungStoreError(
                            NUISamsungStoreErrorCodeConstants.DisagreeRuntimePermission, logMessage = errorLog
                        )
                        else -> NUIStoreErrors.samsungStoreError(
                            NUISamsungStoreErrorCodeConstants.ServiceUnavailable, logMessage = errorLog
                        )
                    }
                }
                -1000 -> NUIStoreErrors.samsungStoreError(
                    NUISamsungStoreErrorCodeConstants.InitializationError, logMessage = errorLog
                )
                // The only positive code besides 2; it yields a cancel error with a fixed message
                // rather than a Samsung store error.
                1 -> NUIStoreErrors.vendorPurchaseUserCancelError(
                    "User pressed back or canceled a dialog.",
                    errorLog
                )
                // Code 2 maps to BillingUnavailable; positive codes other than 1 and 2 fall to
                // UnknownError.
                2 -> NUIStoreErrors.samsungStoreError(
                    NUISamsungStoreErrorCodeConstants.BillingUnavailable, logMessage = errorLog
                )
                -1013,
                -1012 -> NUIStoreErrors.samsungStoreError(
                    NUISamsungStoreErrorCodeConstants.NotSupportCountry, logMessage = errorLog
                )
                -1011,
                -1010,
                -1008 -> NUIStoreErrors.samsungStoreError(
                    NUISamsungStoreErrorCodeConstants.NetworkError, logMessage = errorLog
                )
                -1009, -1006 -> NUIStoreErrors.samsungStoreError(
                    NUISamsungStoreErrorCodeConstants.ServiceUnavailable, logMessage = errorLog
                )
                -1007, -1005 -> NUIStoreErrors.samsungStoreError(
                    NUISamsungStoreErrorCodeConstants.ItemUnavailable, logMessage = errorLog
                )
                else -> NUIStoreErrors.samsungStoreError(
                    NUISamsungStoreErrorCodeConstants.UnknownError, logMessage = errorLog
                )
            }
        }
    }

}
