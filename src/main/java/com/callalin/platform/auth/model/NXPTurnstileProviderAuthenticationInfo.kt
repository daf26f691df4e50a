/*
 * Wraps an authentication info, copying its base fields including refreshToken and ticket, and
 * adds Turnstile tokens. cfToken can be read only once: reading it returns the stored token, or an
 * empty string, and then clears it, so later reads return an empty string.
 */
package com.callalin.platform.auth.model

import android.os.Parcelable

internal class NXPTurnstileProviderAuthenticationInfo(
    private val authInfo: NXPProviderAuthenticationInfo,
    private var _cfToken: String? = null,
    private var _cfAltToken: String? = null,
) : NXPProviderAuthenticationInfo(
    loginType = authInfo.loginType,
    id = authInfo.id,
    passwordChars = authInfo.passwordChars,
    email = authInfo.email,
    fbBizToken = authInfo.fbBizToken,
    refreshToken = authInfo.refreshToken,
    ticket = authInfo.ticket,
),
    NXPTurnstileVerificationInfo,
    Parcelable {

    override val cfToken: String
        get() =
            _cfToken.orEmpty().also { _cfToken = null }

    /**
     * When this wrapper has no alt token of its own and wraps another Turnstile info, it returns
     * the inner one's alt token. This lets nested wrappers pass the token through. Unlike cfToken,
     * it is never cleared.
     */
    override val cfAltToken: String
        get() =
                if (_cfAltToken.isNullOrEmpty() && authInfo is NXPTurnstileProviderAuthenticationInfo) {
                    authInfo.cfAltToken
                }
                else {
                    _cfAltToken.orEmpty()
                }
}
