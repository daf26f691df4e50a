/*
 * Samsung store error codes in the 1006xx range, each exposed through rawValue and numbered
 * without gaps.
 */
package com.callalin.platform.ui.store

enum class NUISamsungStoreErrorCodeConstants(val rawValue: Int) {
    UnknownError(100600),
    ServiceUnavailable(100601),
    BillingUnavailable(100602),
    ItemUnavailable(100603),
    DeveloperError(100604),
    /**
     * The pattern of names shared with the Google set stops here: offset 05 is
     * InitializationError, not Error.
     */
    InitializationError(100605),
    NotSupportCountry(100606),
    NetworkError(100607),
    BlockedSuspiciousTransaction(100608),
    CertificationFailed(100609),
    UnexpectedError(100610),
    DisagreeRuntimePermission(100611),
}
