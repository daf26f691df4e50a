package com.callalin.core_ktx.service

import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment

/**
 * What the service (the facade's NXPService, bound with NXPService.bindService) tells the core:
 * the authentication environment of the service and the icon of the app-to-app login.
 */
interface INXPService {
    val authenticationEnvironment: NXPAuthenticationEnvironment
    val appAppAuthLoginIconUrl: String
}
