/*
 * Lists the SDK API server's error codes, each paired with its numeric value.
 * NXPSdkApiRequestBase.validateAuth compares a response code against these values to decide
 * whether the auth token needs attention.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

/**
 * SDK API Server Error code 에 대한 정의.
 */
enum class NXPSdkApiErrorCode(val code: Int) {
    /**
     * Zero is the only non-error value. All other codes have six digits and start with 20.
     */
    Success(0),
    UnknownError(200001),
    InvalidParameter(200002),
    InvalidHeader(200003),
    InvalidGameSetting(200004),
    NotFound(200404),
    ExternalServiceError(200500),
    DynamoDBError(200501),
    ElasticCacheError(200502),
    SdkApiError(200503),
    IasError(200504),
    ImsError(200505),
    StampError(200506),
    InsignAdminError(200507),
    PlatformShieldError(200508),
    MsmsError(200509),
    ArenaError(200510),
    SignInError(200511),
    IlsError(200512),
    CommunityError(200513),
    UnknownEventMessageError(200600),
    UndergoMaintenance(200900),
    InvalidAccountInfo(201000),
    BlockedUser(201204),
    BlockedUserWithSelfVerificationAvailable(201206),
    BlockedUserButIgnore(201207),
    CannotFindConsentPopupInfo(202010),
    CannotFindMatchingConsentPopupInfo(202011),
    TrustedDeviceServiceError(202600),
    TrustedDeviceNotAvailable(202601),
    TrustedDeviceNotAvailableForGuest(202602),
    UnsupportedRegion(202701),
    InvalidGameMetaData(202800),
    /**
     * Only this code and ExpiredAuthToken are turned into a token state by validateAuth. Every
     * other code, Success included, maps to Normal there.
     */
    UnauthorizedAuthToken(205001),
    ExpiredAuthToken(205002),
    CannotFoundSteamWebApiKey(208000),
    CannotFoundSteamId(208001),
    ParameterLimitExceededLastLogin(209200);
}
