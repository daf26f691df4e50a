package kr.co.callalin.toy.android.ui.auth.otp

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.model.NXPArenaProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.R
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.request.NXPValidateSecurityInfoWithNexonOtpRequest
import kr.co.callalin.npaccount.auth.result.NXPValidateNexonOtpSecurityInfoResult
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult
import kr.co.callalin.npaccount.auth.util.NXPIdentifierUtil
import kr.co.callalin.npaccount.services.NXPService

/**
 * Arena 계정의 Nexon OTP 기반 2단계 인증(2FA)을 처리하는 프로바이더입니다.
 *
 * [NXPArena2FAProvider]는 [OtpProvider] 인터페이스를 구현하여,
 * NXP 서비스 내에서 Arena 계정의 2차 인증 절차를 담당합니다.
 * 상황에 따라 OTP 타입(Arena OTP/SMS)에 맞는 2FA 웹 화면을 표시하고,
 * 사용자의 OTP 검증 결과를 처리하여 최종 인증 토큰을 생성합니다.
 *
 * @see OtpProvider
 */
class NXPArena2FAProvider : OtpProvider {

    /**
     * NXToy OTP 시스템에서 사용되는 Arena 2FA 인증 타입을 정의하는 열거형입니다.
     *
     * - [Arena2FAType.ARENA_OTP]: Arena OTP 기반 2FA
     * - [Arena2FAType.ARENA_SMS]: Arena SMS 기반 2FA
     */
    enum class Arena2FAType {
        /** Arena OTP 기반 2단계 인증 */
        ARENA_OTP,

        /** Arena SMS 기반 2단계 인증 */
        ARENA_SMS
    }

    /**
     * 이전에 이 프로바이더의 인증 요청을 시작한 이후,
     * 성공 또는 실패 결과를 반환하는 데 사용된 리스너입니다.
     */
    private var authenticationWithOtpListener: NXPProviderAuthenticationListener? = null

    /**
     * 이 클래스에서 사용하는 정적 값들을 관리하는 Companion Object입니다.
     *
     * 주로 2FA 웹 처리 시 응답받을 URI 스킴과 같은 상수적인 값을 포함합니다.
     */
    companion object {
        /**
         * Arena 2FA 웹 인증 후 사용자가 돌아올 때 사용하는 응답 URI 스킴입니다.
         *
         * 이 스킴은 NUIWebSchemeActionListener를 통해 가로채져 인증 결과 토큰을 전달받는 데 사용됩니다.
         */
        private const val RESPONSE_SCHEME = "gamescale://signin/arena/2fa/verify"
    }

    /**
     * 2FA 인증에 필요한 URL 정보입니다.
     *
     * Arena 플랫폼의 기본 URL에서 "/account/gamescale" 경로를 조합해 생성됩니다.
     */
    private val arena2FABaseUrl: String =
        NXPApplicationConfigManager.getInstance()
            .getServerURL(NXPApplicationConfigInterface.ServerType.ArenaFront) + "/account/gamescale"

    /**
     * [NXPProviderAuthenticationListener] 인터페이스의 [onFailure]에 전달할 에러 정보를 구성합니다.
     *
     * 전달된 [getUserSecurityInfoResult]의 `errorCode`와 에러 메시지를 기반으로 [NXPAuthError] 객체를 생성하며,
     * 필요한 경우 [dataSet]에 추가 인증 정보를 포함합니다.
     *
     * 예:
     * - 비활성 계정의 경우 GUID 및 회원 정보를 함께 전달합니다.
     *
     * @param providerAuthenticationInfo 인증 요청 시 사용된 [NXPProviderAuthenticationInfo] 객체
     * @param getUserSecurityInfoResult [NXToyResult] 형태의 보안 정보 응답 결과
     */
    private fun dispatchFailedResult(
        providerAuthenticationInfo: NXPProviderAuthenticationInfo?,
        getUserSecurityInfoResult: NXToyGetUserSecurityInfoResult
    ) {
        val listener = authenticationWithOtpListener ?: run {
            ToyLog.dd("NXPArena2FAProvider listener is null. Cannot dispatch failed result.")
            return
        }
        // The listener is cleared before it is called, so each request gets at most one result.
        // Any later dispatch, such as the cancel reported when the web dialog closes, finds null
        // and is only logged. Clearing first also lets the callback start a new authentication.
        authenticationWithOtpListener = null

        val errorText = getUserSecurityInfoResult.errorText

        val error = NXPAuthError(getUserSecurityInfoResult.errorCode, errorText, errorText)

        error.dataSet["NXPProviderAuthenticationInfo"] = providerAuthenticationInfo

        // Member fields are added only for InactiveAccount; other codes carry just the provider
        // info.
        if (error.errorCode == AuthErrorCode.InactiveAccount.value) {
            error.dataSet["userID"] = getUserSecurityInfoResult.result.guid
            error.dataSet["memberId"] = getUserSecurityInfoResult.result.memberId
            error.dataSet["memberType"] = getUserSecurityInfoResult.result.memberType
        }

        listener.onFailure(error)
    }

    /**
     * OTP 인증 요청을 처리합니다. Arena 2FA가 필요한 경우 2FA 프로세스를 시작합니다.
     *
     * 호출 시 전달된 [providerAuthenticationInfo]의 로그인 타입에 따라 분기 처리하며,
     * Arena 2FA가 필요한 경우 보안 정보를 확인하고 2FA 프로세스를 시작하고
     * 그렇지 않은 경우 즉시 성공 결과를 반환합니다.
     *
     * @param activity 현재 액티비티 컨텍스트
     * @param providerAuthenticationInfo 프로바이더 로그인 타입을 포함한 정보 객체 (optional)
     * @param listener OTP 인증 처리 결과를 전달할 콜백 리스너
     */
    override fun authenticateWithOtp(
        activity: Activity?,
        providerAuthenticationInfo: NXPProviderAuthenticationInfo?,
        listener: NXPProviderAuthenticationListener,
    ) {
        // Only one authentication may run per instance. A second caller is failed through its own
        // listener, and the stored listener is left untouched.
        if (authenticationWithOtpListener != null) {
            listener.onFailure(NXPAuthError(AuthErrorCode.AlreadyRunningInAnotherProcess.value, "", ""))
            return
        }

        // This is stored before any branch because every dispatch helper reads and clears this
        // field.
        authenticationWithOtpListener = listener

        // With Arena 2FA off, no security lookup happens. A null info fails because there is
        // nothing to return as the success value.
        if (NXPService.getInstance().shouldUseArena2FA().not()) {
            if (providerAuthenticationInfo != null) {
                dispatchSuccessResult(providerAuthenticationInfo)
            } else {
                dispatchFailedResult(AuthErrorCode.OTPInternalError.value, "OTP authentication failed.")
            }
            return
        }

        // A null info selects the session-based lookup. Non-main provider types skip 2FA and pass
        // their info through unchanged.
        if (providerAuthenticationInfo == null || NXToyLoginType.isMainProviderType(providerAuthenticationInfo.loginType)) {
            authenticateWithOtp(activity, providerAuthenticationInfo)
        } else {
            dispatchSuccessResult(providerAuthenticationInfo)
        }
    }

    /**
     * [NXPProviderAuthenticationListener] 인터페이스의 [onFailure]에 전달할 에러 정보를 구성합니다.
     *
     * 전달된 [errorCode]와 [errorText]를 사용하여 [NXPAuthError] 객체를 생성하며,
     * 추가 정보는 포함하지 않습니다.
     *
     * @param errorCode 에러 코드
     * @param errorText 에러 메시지
     */
    private fun dispatchFailedResult(
        errorCode: Int,
        errorText: String,
    ) {
        val listener = authenticationWithOtpListener ?: run {
            ToyLog.dd("NXPArena2FAProvider listener is null. Cannot dispatch failed result.")
            return
        }
        authenticationWithOtpListener = null

        val error = NXPAuthError(errorCode, errorText, errorText)
        listener.onFailure(error)
    }

    /**
     * Arena 2FA 인증 프로세스를 수행합니다.
     *
     * 인증 정보 유무에 따라 분기 처리하며,
     * 인증 완료 시 콜백으로 결과를 전달합니다.
     *
     * @param activity 현재 액티비티 컨텍스트 (null 체크 필수)
     * @param providerAuthenticationInfo Provider 인증 정보 (optional)
     */
    private fun authenticateWithOtp(activity: Activity?, providerAuthenticationInfo: NXPProviderAuthenticationInfo?) {
        // Failing here still clears the stored listener, so a new request can start.
        if (activity == null) {
            dispatchFailedResult(AuthErrorCode.OTPInternalError.value, "OTP authentication failed.")
            return
        }

        if (providerAuthenticationInfo != null) {
            NXToyAuthManager.getInstance().getArenaUserSecurityInfo(activity, providerAuthenticationInfo) { result ->
                when (result.errorCode) {
                    AuthErrorCode.Success.value -> {
                        handleGetUserSecurityInfoResult(activity, result, providerAuthenticationInfo)
                    }

                    // These codes use the overload that puts the provider info, and for
                    // InactiveAccount the member fields, into the error's dataSet.
                    AuthErrorCode.InactiveAccount.value,
                    AuthErrorCode.ArenaAuthNeedEmailVerification.value,
                    AuthErrorCode.ArenaAuthPasswordResetRequired.value,
                    AuthErrorCode.ArenaAuthReactivationRequired.value,
                        -> {
                        dispatchFailedResult(providerAuthenticationInfo, result as NXToyGetUserSecurityInfoResult)
                    }

                    else -> {
                        dispatchFailedResult(result.errorCode, result.errorText)
                    }
                }
            }
        } else {
            // For the session-based lookup, success builds provider info from only the session
            // type, and InactiveAccount is reported without any dataSet.
            val userSession = NXToySessionManager.getInstance().otpUserSession
            NXToyAuthManager.getInstance().getArenaUserSecurityInfo(
                activity,
                userSession.platformUserIdForAutoSignIn,
            ) { result ->
                when (result.errorCode) {
                    AuthErrorCode.Success.value -> {
                        handleGetUserSecurityInfoResult(
                            activity, result, NXPProviderAuthenticationInfo(
                                userSession.type,
                                null,
                                null,
                            )
                        )
                    }

                    AuthErrorCode.InactiveAccount.value -> {
                        dispatchFailedResult(AuthErrorCode.InactiveAccount.value, result.errorText)
                    }

                    else -> {
                        dispatchFailedResult(result.errorCode, result.errorText)
                    }
                }
            }
        }
    }

    /**
     * 성공 결과를 리스너로 전달합니다.
     *
     * @param providerAuthenticationInfo 인증된 프로바이더 인증 정보
     */
    private fun dispatchSuccessResult(providerAuthenticationInfo: NXPProviderAuthenticationInfo) {
        val listener = authenticationWithOtpListener ?: run {
            ToyLog.dd("NXPArena2FAProvider listener is null. Cannot dispatch success result.")
            return
        }
        authenticationWithOtpListener = null
        listener.onSuccess(providerAuthenticationInfo)
    }

    /**
     * 사용자 보안 정보 조회 결과를 처리합니다.
     *
     * 보안 상태에 따라 적절한 보안 UI를 표시하거나 직접 인증 처리합니다.
     *
     * @param activity 현재 액티비티 컨텍스트
     * @param getUserSecurityInfoResult 보안 정보 조회 결과
     * @param providerAuthenticationInfo Provider 인증 정보
     */
    private fun handleGetUserSecurityInfoResult(
        activity: Activity,
        getUserSecurityInfoResult: NXToyResult,
        providerAuthenticationInfo: NXPProviderAuthenticationInfo,
    ) {
        val result = getUserSecurityInfoResult as NXToyGetUserSecurityInfoResult
        when (val securityState = result.result.securityState) {
            NXToyGetUserSecurityInfoResult.SecurityState.ARENA_OTP_USER.value -> {
                // Destructuring reads elements 0 and 1, so the decoded securityId must hold at
                // least two pipe-separated parts, or this throws.
                val (platformUserId, identifier) = decodeSecurityData(result.result.securityId)

                showArenaSecurityWeb(
                    activity = activity,
                    type = Arena2FAType.ARENA_OTP,
                    platformUserId = platformUserId,
                    securityId = identifier,
                ) { errorCode, errorText, data ->
                    handleSecurityWebResult(errorCode, errorText, activity, data, platformUserId, providerAuthenticationInfo)
                }
            }

            NXToyGetUserSecurityInfoResult.SecurityState.ARENA_SMS_USER.value -> {
                val (platformUserId, identifier) = decodeSecurityData(result.result.securityId)

                showArenaSecurityWeb(
                    activity = activity,
                    type = Arena2FAType.ARENA_SMS,
                    platformUserId = platformUserId,
                    securityId = identifier,
                ) { errorCode, errorText, data ->
                    handleSecurityWebResult(errorCode, errorText, activity, data, platformUserId, providerAuthenticationInfo)
                }
            }

            // These states succeed without showing the web. The decoded identifier becomes the
            // security token.
            NXToyGetUserSecurityInfoResult.SecurityState.ARENA_TRUSTED_DEVICE_USER.value,
            NXToyGetUserSecurityInfoResult.SecurityState.ARENA_EMAIL_USER.value,
                -> {
                val (platformUserId, identifier) = decodeSecurityData(result.result.securityId)
                val otpDeviceIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)

                dispatchSuccessResult(
                    NXPArenaProviderAuthenticationInfo(
                        providerAuthenticationInfo,
                        platformUserId,
                        identifier,
                        otpDeviceIdentifier,
                        securityState
                    )
                )
            }

            else -> {
                // Other states pass securityId undecoded, with an empty platform user ID.
                val identifier = result.result.securityId
                val otpDeviceIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)

                dispatchSuccessResult(
                    NXPArenaProviderAuthenticationInfo(
                        providerAuthenticationInfo,
                        "",
                        identifier,
                        otpDeviceIdentifier,
                        securityState
                    )
                )
            }
        }
    }

    /**
     * 보안 데이터를 디코딩하고 파싱합니다.
     *
     * @param securityId Base64로 인코딩된 보안 데이터
     */
    private fun decodeSecurityData(securityId: String): Array<String> {
        val decoded = securityId.base64DecodeStr()

        // The character class matches a literal pipe; a bare "|" would be an empty alternation.
        // Trailing empty parts are dropped but inner ones are kept: "123|abc|" gives ["123",
        // "abc"], and "123||abc" gives ["123", "", "abc"].
        return decoded.split("[|]".toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
    }

    /**
     * 보안 웹 결과를 처리합니다.
     *
     * 인증 토큰을 검증하고 Provider 인증 정보를 생성합니다.
     *
     * @param errorCode 에러 코드
     * @param errorText 에러 메시지
     * @param activity 현재 액티비티
     * @param data 웹 결과 데이터
     * @param platformUserId 플랫폼 사용자 ID
     * @param providerAuthenticationInfo Provider 인증 정보
     */
    private fun handleSecurityWebResult(
        errorCode: Int,
        errorText: String,
        activity: Activity,
        data: Bundle,
        platformUserId: String,
        providerAuthenticationInfo: NXPProviderAuthenticationInfo,
    ) {
        // The result is dispatched before closeWeb. If closing the dialog fires its close
        // callback, the UserCancel it reports arrives after the listener is cleared and is
        // dropped.
        if (errorCode != AuthErrorCode.Success.value) {
            dispatchFailedResult(errorCode, errorText)
            NUIWeb.closeWeb(activity)
            return
        }

        val mfaVerifyResultToken = data.getString("mfaVerifyResultToken") ?: run {
            dispatchFailedResult(AuthErrorCode.OTPInternalError.value, "OTP authentication failed.")
            NUIWeb.closeWeb(activity)
            return
        }

        // MainScope runs on the main dispatcher, so the listener callbacks and closeWeb happen on
        // the main thread once the request resumes.
        MainScope().launch {
            val otpDeviceIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)

            validateSecurityInfo(
                mfaVerifyResultToken = mfaVerifyResultToken,
                deviceIdentifier = otpDeviceIdentifier,
                globalUserNo = platformUserId
            )
                .onSuccess { (toySecurityToken, securityState) ->
                    dispatchSuccessResult(
                        NXPArenaProviderAuthenticationInfo(
                            providerAuthenticationInfo,
                            platformUserId,
                            toySecurityToken,
                            NXPIdentifierUtil.getOtpDeviceIdentifier(activity),
                            securityState
                        )
                    )
                    NUIWeb.closeWeb(activity)
                }
                .onFailure { error ->
                    val nuiError = error as NUIError

                    dispatchFailedResult(nuiError.code, nuiError.message)
                    NUIWeb.closeWeb(activity)
                }
        }
    }

    /**
     * Arena 보안 인증 웹 화면을 표시합니다.
     *
     * 웹 화면에서 보안 인증을 완료하고 결과를 [NPAuthListener]에 전달합니다.
     *
     * @param activity 웹 화면을 표시할 액티비티 컨텍스트
     * @param type Arena 2FA 타입 (OTP 또는 SMS)
     * @param platformUserId 플랫폼 사용자 ID
     * @param securityId 인증에 사용할 보안 ID
     * @param authListener 결과를 전달할 콜백
     */
    private fun showArenaSecurityWeb(
        activity: Activity,
        type: Arena2FAType,
        platformUserId: String,
        securityId: String,
        authListener: NPAuthListener
    ) {
        val otpDeviceIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)
        val url = createArena2FAWebUri(
            type = type,
            platformUserId = platformUserId,
            deviceId = otpDeviceIdentifier,
            mfaVerifyToken = securityId
        ).toString()

        val webInfo = NUIWebInfo(url).apply {
            // With no title bar and no back button, results come back through the scheme action or
            // the dialog's close callback.
            hasTitleBar = false
            isBackButtonHidden = true

            addSchemeAction(RESPONSE_SCHEME, object : NUIWebSchemeActionListener {
                override fun actionPerformed(scheme: String, schemeData: String) {
                    // schemeData may carry the verification token, so only the scheme is logged
                    ToyLog.dd("Arena 2FA Security Web result: $scheme")

                    val map = NXPStringUtil.parseQueryString(schemeData)
                    val mfaVerifyResultToken = map["mfaVerifyResultToken"]

                    // A token means success, whatever else the query holds.
                    if (mfaVerifyResultToken != null) {
                        val data = Bundle().apply {
                            putString("mfaVerifyResultToken", mfaVerifyResultToken)
                        }

                        authListener.onResult(
                            AuthErrorCode.Success.value,
                            "",
                            data)
                    } else {
                        // A missing or non-numeric errorCode falls back to OTPSchemeParsingFailed.
                        // Only in that case is the full scheme data logged, and in this branch it
                        // holds no token.
                        val errorCode = map["errorCode"]?.toIntOrNull() ?: AuthErrorCode.OTPSchemeParsingFailed.value
                        val errorMessage = map["errorMessage"] ?: "OTP authentication failed."

                        if (errorCode == AuthErrorCode.OTPSchemeParsingFailed.value) {
                            ToyLog.e(
                                Authentication.AUTHENTICATION,
                                "Failed to parse OTP scheme data: $schemeData"
                            )
                        }

                        authListener.onResult(errorCode, errorMessage, Bundle())
                    }
                }
            })
        }

        // Every close of the dialog reports UserCancel with a localized message. If a result was
        // already dispatched, the listener is null and this report is dropped.
        NUIWeb.showWeb(activity, webInfo, true) { identifier, code ->
            ToyLog.dd("NUIWebDialog closeCallback: $identifier, $code")

            authListener.onResult(
                AuthErrorCode.UserCancel.value,
                NUILocaleManager.localizedContext(activity.applicationContext)
                    .getString(R.string.npres_logincancel),
                Bundle())
        }
    }

    /**
     * Arena 2FA 타입에 따른 웹 URI를 생성합니다.
     *
     * @param type Arena 2FA 타입
     * @param platformUserId 플랫폼 사용자 ID
     * @param deviceId 디바이스 식별자
     * @param mfaVerifyToken MFA 인증 토큰
     * @return 생성된 웹 URI
     */
    private fun createArena2FAWebUri(
        type: Arena2FAType,
        platformUserId: String,
        deviceId: String,
        mfaVerifyToken: String,
    ): Uri {
        // Paths are appended to the base path, for example
        // ".../account/gamescale/verify-code?gid=...&globalUserNo=...&deviceId=...&mfaVerifyToken=...&locale=...".
        // Uri.Builder encodes each query value.
        val uriBuilder = Uri.parse(arena2FABaseUrl).buildUpon().run {
            when (type) {
                Arena2FAType.ARENA_OTP -> {
                    appendPath("verify-code")
                }

                Arena2FAType.ARENA_SMS -> {
                    appendPath("verify-sms")
                }
            }
        }.run {
            // The mfaVerifyToken value is the identifier decoded from securityId, and globalUserNo
            // is the decoded platform user ID.
            appendQueryParameter("gid", NXPApplicationConfigManager.getInstance().serviceId)
            appendQueryParameter("globalUserNo", platformUserId)
            appendQueryParameter("deviceId", deviceId)
            appendQueryParameter("mfaVerifyToken", mfaVerifyToken)
            appendQueryParameter("locale", NUILocaleManager.locale.localeCode)
        }
        return uriBuilder.build()
    }

    /**
     * 보안 정보를 검증합니다.
     *
     * @param mfaVerifyResultToken MFA 인증 결과 토큰
     * @param deviceIdentifier 디바이스 식별자
     * @param globalUserNo 글로벌 사용자 번호
     * @return 검증 결과 (성공 시 securityToken과 securityState 포함)
     */
    private suspend fun validateSecurityInfo(
        mfaVerifyResultToken: String,
        deviceIdentifier: String,
        globalUserNo: String,
    ): Result<Pair<String, Int>> = suspendCancellableCoroutine { continuation ->
        val request = NXPValidateSecurityInfoWithNexonOtpRequest(
            globalUserNo,
            deviceIdentifier,
            mfaVerifyResultToken,
        )
        // A success code paired with a result of another type still counts as a failure. In both
        // failure cases the error carries the result's code and text.
        NXToyRequestPostman.getInstance().postRequest(request) { result ->
            if (result.errorCode == AuthErrorCode.Success.value && result is NXPValidateNexonOtpSecurityInfoResult) {
                continuation.safeResume(
                    Result.success(
                        result.result.toySecurityToken to result.result.securityState
                    )
                )
            } else {
                continuation.safeResume(
                    Result.failure(NUIError(result.errorCode, result.errorText))
                )
            }
        }
    }
}
