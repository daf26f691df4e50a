package com.callalin.core.auth;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;

/**
 * Result codes of sign-in and account flows. Codes that NXToyErrorCode also names take its number.
 * Callers read the number as {@code value} or {@code getCode()}.
 */
public enum AuthErrorCode {
    Success(NXToyErrorCode.SUCCESS.value),
    Unknown(NXToyErrorCode.UNKNOWN_ERROR.value),
    UserCancel(NXToyErrorCode.USER_CANCEL.value),
    InactiveAccount(NXToyErrorCode.INACTIVE_ACCOUNT.value),
    AlreadyRunningInAnotherProcess(NXToyErrorCode.ALREADY_RUNNING_IN_ANOTHER_PROCESS.value),
    OTPInternalError(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.value),

    // answered by the sign-in server
    InvalidAuth(10101),
    NeedAuth(10102),
    NoActionRequired(10103),
    AuthBannedUser(10104),
    NsrrsCommonBlock(10105),
    NsrrsBlockIdentityVerification(10106),
    UsingNpsnUserNeedResolve(10107),
    WithdrawalProcessingByTheUser(10108),
    NeedChannelingAgree(10109),
    NeedToCreateArenaAccount(10110),
    NeedToSwapWithCfToken(10111),
    NeedTurnstileVerification(10112),
    NeedToSelectPrimaryPlatform(10113),
    NotVerifiedKrpcUser(10114),
    NotUsedGuestUserOrNotLoggedInUser(10115),
    CanNotDeleteGlobalAccount(10116),
    InvalidSignUpCredentials(10117),
    ArenaAuthNeedEmailVerification(10120),
    ArenaAuthPasswordResetRequired(10121),
    ArenaAuthReactivationRequired(10122),
    ArenaAuthAlreadyExistID(10123),

    // raised on the device
    OTPSchemeParsingFailed(90250),
    ArenaCSPageClosed(90251),
    UnregisterNexonAccountCancel(90252),
    UnregisterNexonAccountFailed(90253),
    NexonAccountWithdrawalNotSupported(90254),
    BeanfunInvalidClientId(90255),
    BeanfunInvalidSignInResponse(90256),
    VerifyParentalIdentityCancel(90257),
    InsignTurnstileUserCancel(90258),
    InsignTurnstileVerificationFail(90259),
    TurnstilePageTimeout(90260);

    public final int value;

    AuthErrorCode(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }

    /**
     * Maps a code to its entry; a code that no entry has gives Unknown, never null.
     */
    public static AuthErrorCode convertIntErrorCodeToEnumErrorCode(int code) {
        for (AuthErrorCode errorCode : values()) {
            if (errorCode.value == code) {
                return errorCode;
            }
        }
        return Unknown;
    }
}
