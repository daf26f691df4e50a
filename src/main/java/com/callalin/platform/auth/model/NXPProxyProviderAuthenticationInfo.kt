/*
 * Wraps another authentication info by copying its login type, id, password chars, email and
 * business token into the base class. It also exposes realLoginType separately, as given by the
 * caller.
 */
package com.callalin.platform.auth.model

import android.os.Parcelable
import com.callalin.core.requestpostman.constants.NXToyLoginType

internal class NXPProxyProviderAuthenticationInfo(
    realAuthInfo: NXPProviderAuthenticationInfo,
    override val realLoginType: NXToyLoginType
) : NXPProviderAuthenticationInfo(
    loginType = realAuthInfo.loginType,
    id = realAuthInfo.id,
    passwordChars = realAuthInfo.passwordChars,
    email = realAuthInfo.email,
    fbBizToken = realAuthInfo.fbBizToken
), NXPNexonPlayAuthenticationInfo, Parcelable
