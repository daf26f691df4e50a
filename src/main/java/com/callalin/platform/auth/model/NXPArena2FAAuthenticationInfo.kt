package com.callalin.platform.auth.model

/**
 * Provider info that has passed the Arena second factor.
 */
interface NXPArena2FAAuthenticationInfo {
    val platformUserId: String
    val securityToken: String
    val deviceIdentifier: String
    val securityState: Int
}
