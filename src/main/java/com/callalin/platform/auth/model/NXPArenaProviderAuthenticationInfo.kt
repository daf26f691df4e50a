package com.callalin.platform.auth.model

import kotlinx.parcelize.Parcelize

/**
 * Parent fields are copied from the first-factor info, while the overriding properties carry the
 * second-factor user, token and device.
 */
@Parcelize
internal class NXPArenaProviderAuthenticationInfo(
    val authenticationInfo: NXPProviderAuthenticationInfo,// 1차 인증 정보
    override val platformUserId: String,// 2차 인증 user 정보
    override val securityToken: String,// 2차 인증 securityToken
    override val deviceIdentifier: String,// 2차 인증 user deviceIdentifier
    override val securityState: Int = 0
) : NXPProviderAuthenticationInfo(
    authenticationInfo.loginType,
    authenticationInfo.id,
    authenticationInfo.passwordChars,
    authenticationInfo.email,
    authenticationInfo.fbBizToken,
    authenticationInfo.refreshToken
), NXPArena2FAAuthenticationInfo
