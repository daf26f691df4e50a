/*
 * Pairs each store-level error case with a fixed integer code in rawValue, running from 100010 to
 * 100015.
 */
package com.callalin.core_ktx.store

internal enum class NXPStoreErrorCodeConstants(val rawValue: kotlin.Int) {
    Unknown(100010),
    NetworkError(100011),
    InternalParse(100012),
    ParameterInvalid(100013),
    ServerResponseInvalid(100014),
    ExceedRetry(100015);
}
