/*
 * Declares how a request layer handles auth token trouble: validateAuth classifies an error code
 * as an AuthState, refreshToken reports through one of two callbacks, and updateWith receives a
 * token string.
 */
package com.callalin.core.requestpostman.interfaces

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential

interface NXPToyTokenExpiryHandler {

    fun updateWith(npToken: String)

    fun refreshToken(
        successCallback: TokenRefreshSuccessCallback,
        failureCallback: TokenRefreshFailureCallback
    )

    fun validateAuth(errorCode: Int): AuthState

    fun interface TokenRefreshSuccessCallback {
        fun onSuccess(token: String)
    }

    fun interface TokenRefreshFailureCallback {
        fun onFailed(errorCode: Int, errorText: String?, errorDetail: String?)
    }

    var authRequestCredential: NXPAuthRequestCredential

    enum class AuthState(val value: Int) {
        Normal(0),
        UnauthorizedAuthToken(1),
        ExpiredAuthToken(2);

        companion object {
            private val CACHE = values().associateBy(AuthState::value)
            fun fromValue(value: Int): AuthState {
                // The lookup map is keyed by each state's value, so 0, 1 and 2 resolve directly;
                // any other code, such as 7, falls back to Normal instead of throwing.
                return CACHE[value] ?: Normal
            }
        }
    }
}
