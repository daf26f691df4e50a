package com.callalin.platform.auth.model

/**
 * Why a provider sign-in failed: the code, its text and detail, and what else the failure carries
 * (dataSet), e.g. the provider info to sign in with later.
 */
class NXPAuthError(
    val errorCode: Int,
    val errorText: String?,
    val errorDetail: String?
) {
    val dataSet: MutableMap<String, Any?> = mutableMapOf()
}
