/*
 * Names each plugin result with a fixed integer code, exposed as code; SUCCESS is 0 and the rest
 * are nonzero.
 */
package com.callalin.core_ktx.core

/**
 *  Plugin Common Error Code
 */
enum class NXPErrorCode(val code: Int) {
    SUCCESS(0),
    UNKNOWN_ERROR(1004),
    ID_FOR_VENDOR_FAIL_INFO(9201),
    ID_FOR_VENDOR_FAIL_CONTEXT(9202),
    ID_FOR_VENDOR_EXCEPTION(9203),
    ID_FOR_VENDOR_CANCEL(9204),
    // Network
    PARSE_ERR1(10001),
    PARSE_ERR2(10002),
    PARSE_ERR3(10003),
    INVALID_NETWORK(10004),
    INVALID_ARGS(10005),
    /**
     * Codes are not contiguous, so do not derive one from another by offset.
     */
    NETWORK_CANCELED(10007),
    NETWORK_TIMEOUT(10008),
    NETWORK_UNAVAILABLE(10009),
    NETWORK_CONNECTION_LOST(10010),
    TOYSERVER_INTERNAL_SERVER_ERROR(10019),
    NEED_ADDITIONAL_ACTION(10024),

    GOOGLE_GET_ADVERTISING_FAILED(90618),
}
