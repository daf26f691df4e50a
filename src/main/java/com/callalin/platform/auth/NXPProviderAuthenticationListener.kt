package com.callalin.platform.auth

import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo

interface NXPProviderAuthenticationListener {
    fun onSuccess(authenticationInfo: NXPProviderAuthenticationInfo)
    fun onFailure(error: NXPAuthError)
}
