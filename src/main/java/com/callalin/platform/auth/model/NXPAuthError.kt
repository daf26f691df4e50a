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

    /** A failure of a known member (an inactive account): its provider info and member, in dataSet. */
    constructor(
        errorCode: Int, errorText: String?, errorDetail: String?, providerInfo: NXPProviderAuthenticationInfo?,
        guid: String?, memberId: String?, memberType: Int
    ) : this(errorCode, errorText, errorDetail) {
        dataSet["NXPProviderAuthenticationInfo"] = providerInfo
        dataSet["userID"] = guid
        dataSet["memberId"] = memberId
        dataSet["memberType"] = memberType
    }
}
