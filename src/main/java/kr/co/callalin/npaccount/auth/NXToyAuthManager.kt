package kr.co.callalin.npaccount.auth

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXPSignInResultType
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXStringUtil
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPTurnstileProviderAuthenticationInfo
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.auth.ial.interfaces.NUIPrimaryPlatformChangeObserver
import com.callalin.platform.ui.auth.ial.view.NUIPrimaryPlatformSelectionDialog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.auth.turnstile.NUITurnstile
import kr.co.callalin.android.sns.guest.NXPGuest
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaChangePasswordDialog
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaSendCodeDialog
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaVerificationCodeDialog
import kr.co.callalin.npaccount.auth.account.AccountDeletionAlertInfo
import kr.co.callalin.npaccount.auth.account.NXPArenaAccount
import kr.co.callalin.npaccount.auth.account.NXPKrpcAccount
import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.npaccount.services.NXPService
import kr.co.callalin.npaccount.auth.request.NXPGetJoinServiceListByNpsnRequest
import kr.co.callalin.npaccount.auth.request.NXToyGetUserSecurityInfoRequest
import kr.co.callalin.npaccount.auth.request.NXToyLogoutSVCRequest
import kr.co.callalin.npaccount.auth.request.model.NXPArenaUserSecurityInfoBody
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.npaccount.auth.util.NXPIdentifierUtil
import kr.co.callalin.npaccount.listener.AlertDialogCallback
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialogWrapper
import kr.co.callalin.toy.android.ui.auth.otp.NXPArena2FAProvider
import kr.co.callalin.toy.listener.NPListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Signs users in and out: a provider plugin (NXPProviderManager) signs in on its own screen, the
 * platform signs in with what it handed over (NXToySignInRequest), and the user and token it
 * issued become the session (NXToySessionManager). Every outcome reaches the caller's listener.
 */
class NXToyAuthManager private constructor() {

    private val primaryPlatformChangeObservers = CopyOnWriteArrayList<NUIPrimaryPlatformChangeObserver>()

    /**
     * The provider info of the last sign-in the platform left pending (an error the user can
     * resolve); signInWithPendingAuthenticationInfo sends it again, once.
     */
    private var pendingAuthenticationInfo: NXPProviderAuthenticationInfo? = null
    private var pendingErrorCode = 0
    private var pendingResult: ToyLoginResult.ResultSet? = null

    /** The arena sign-in the platform last answered that its password must be changed first. */
    private var passwordResetAuthenticationInfo: NXPProviderAuthenticationInfo? = null

    fun loginWithType(activity: Activity, loginType: Int, listener: NPListener) =
        signInWithProvider(activity, loginType, NXToyRequestTag.Login, listener)

    /**
     * Signs in with another provider while a user is signed in; the platform links that account
     * to the user or changes to it (ToyLoginResult.result.loginResultType).
     */
    fun changeAccount(activity: Activity, loginType: Int, listener: NPListener) =
        signInWithProvider(activity, loginType, NXToyRequestTag.ShowAccountMenu, listener)

    private fun signInWithProvider(activity: Activity, loginType: Int, tag: NXToyRequestTag, listener: NPListener) {
        val provider = NXPProviderManager.getInstance().getProvider(loginType)
        if (provider !is NXPSignIn) {
            val message = "login type $loginType is not supported"
            listener.onResult(ToyLoginResult(NXToyErrorCode.UNSUPPORTED.code, message, message, tag.value))
            return
        }
        val failed = { error: NXPAuthError -> listener.onResult(ToyLoginResult(error.errorCode, error.errorText, error.errorDetail, tag.value)) }
        // The provider's sign-in, then the second factor the service asks for (arena 2FA; none
        // elsewhere), then the platform's.
        provider.signIn(activity, object : NXPProviderAuthenticationListener {
            override fun onSuccess(authenticationInfo: NXPProviderAuthenticationInfo) =
                NXPArena2FAProvider().authenticateWithOtp(activity, authenticationInfo, object : NXPProviderAuthenticationListener {
                    override fun onSuccess(authenticationInfo: NXPProviderAuthenticationInfo) =
                        postSignIn(activity, authenticationInfo, tag, true, listener)

                    override fun onFailure(error: NXPAuthError) = failed(error)
                })

            override fun onFailure(error: NXPAuthError) = failed(error)
        })
    }

    /**
     * Signs in to the platform with provider info obtained elsewhere (e.g. a provider screen of
     * the login UI).
     */
    fun postSignInRequest(authInfo: NXPProviderAuthenticationInfo, activity: Activity, listener: NPListener) =
        postSignIn(activity, authInfo, NXToyRequestTag.Login, true, listener)

    /**
     * A kept in-app account changed to (NPInAppAccount.changeInAppAccount's sign-in result and
     * provider info) becomes the signed-in user.
     */
    fun signInWithInAppAccount(result: ToyLoginResult, authInfo: NXPProviderAuthenticationInfo) =
        NXToySessionManager.getInstance().onUpdateUser(createSession(result, authInfo))

    /**
     * Sends the provider info of the sign-in left pending again. A retry is not kept pending
     * again, and without pending info the listener gets an error.
     */
    fun signInWithPendingAuthenticationInfo(activity: Activity, listener: NPListener) {
        val authInfo = pendingAuthenticationInfo
        pendingAuthenticationInfo = null
        if (authInfo == null) {
            val message = "no pending sign-in"
            listener.onResult(ToyLoginResult(NXToyErrorCode.UNKNOWN_ERROR.code, message, message, NXToyRequestTag.Login.value))
            return
        }
        if (pendingErrorCode == AuthErrorCode.NeedTurnstileVerification.value) {
            // The sign-in goes again with the token of a passed Turnstile check.
            NUITurnstile().showTurnstileDialog(activity, object : NUITurnstile.SuccessCallback {
                override fun onSuccess(cfToken: String) =
                    postSignIn(activity, NXPTurnstileProviderAuthenticationInfo(authInfo, cfToken), NXToyRequestTag.Login, false, listener)
            }, object : NUITurnstile.FailureCallback {
                override fun onFailure(errorCode: Int, errorMessage: String) =
                    listener.onResult(ToyLoginResult(errorCode, errorMessage, errorMessage, NXToyRequestTag.Login.value))
            })
            return
        }
        val choice = pendingResult
        if (pendingErrorCode == AuthErrorCode.NeedToSelectPrimaryPlatform.value && choice != null) {
            // The user chooses the account's primary platform; the observers learn it and the
            // sign-in goes again.
            NUIPrimaryPlatformSelectionDialog.newInstance(activity, choice.ppToken, choice.primaryPlatformType,
                choice.primaryPlatformUserId, choice.nexonPlatformType, choice.nexonPlatformUserId).apply {
                successCallback = { type ->
                    primaryPlatformChangeObservers.forEach { it.onChange(type as String) }
                    postSignIn(activity, authInfo, NXToyRequestTag.Login, false, listener)
                }
                failureCallback = { error ->
                    (error as NUIError).let { listener.onResult(ToyLoginResult(it.code, it.message, it.detail, NXToyRequestTag.Login.value)) }
                }
            }.showDialog(activity, NUIPrimaryPlatformSelectionDialog.TAG)
            return
        }
        if (pendingErrorCode != AuthErrorCode.ArenaAuthNeedEmailVerification.value) {
            postSignIn(activity, authInfo, NXToyRequestTag.Login, false, listener)
            return
        }
        // A new arena account signs in once its e-mail address is verified with the code the
        // platform sent to it.
        NXPArenaVerificationCodeDialog.newInstance(activity, authInfo.id).apply {
            setResultListener { code, message, _ ->
                if (code == AuthErrorCode.Success.value) postSignIn(activity, authInfo, NXToyRequestTag.Login, false, listener)
                else listener.onResult(ToyLoginResult(code, message, message, NXToyRequestTag.Login.value))
            }
        }.showDialog(activity, NXPArenaVerificationCodeDialog.TAG)
    }

    private fun postSignIn(
        activity: Activity,
        authInfo: NXPProviderAuthenticationInfo,
        tag: NXToyRequestTag,
        keepPending: Boolean,
        listener: NPListener
    ) {
        NXToyRequestPostman.getInstance().postRequest(NXToySignInRequest(authInfo)) { result ->
            result.requestTag = tag.value
            if (result.errorCode == NXToyErrorCode.SUCCESS.code && result is ToyLoginResult) {
                pendingAuthenticationInfo = null
                NXToySessionManager.getInstance().onUpdateUser(createSession(result, authInfo))
                // The terms the user has still to agree to: a user who doesn't is signed out again.
                val terms = NXToySessionManager.getInstance().session.loginTermsList
                agreeTermsIfHasAdditionalTerms(activity, terms, 0) { agreed ->
                    if (agreed.errorCode != NXToyErrorCode.SUCCESS.code) {
                        requestSignOut(activity) { listener.onResult(ToyLoginResult(agreed.errorCode, agreed.errorText, agreed.errorDetail, tag.value)) }
                        return@agreeTermsIfHasAdditionalTerms
                    }
                    result.result.npToken = NXToySessionManager.getInstance().session.nptoken
                    result.result.termsAgree = terms
                    listener.onResult(result)
                }
                return@postRequest
            } else if (keepPending && AuthErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode) in PENDING_ERRORS) {
                pendingAuthenticationInfo = authInfo
                pendingErrorCode = result.errorCode
                pendingResult = (result as? ToyLoginResult)?.result
            } else if (result.errorCode == AuthErrorCode.ArenaAuthPasswordResetRequired.value) {
                passwordResetAuthenticationInfo = authInfo
            }
            listener.onResult(result)
        }
    }

    /**
     * The session of the signed-in user, in NXToySession's stored form.
     */
    private fun createSession(result: ToyLoginResult, authInfo: NXPProviderAuthenticationInfo): NXToySession? {
        val data = result.result
        val signInResultType = NXPSignInResultType.entries.firstOrNull { it.value == data.loginResultType }
            ?: NXPSignInResultType.None
        val session = mapOf(
            "userId" to data.guid,
            "nptoken" to data.npToken,
            "type" to authInfo.loginType,
            "sessionToken" to data.sessionToken,
            "npaCode" to data.npaCode,
            "umKey" to data.umKey,
            "nexonSn" to (data.nkUserInfo?.NexonSN ?: 0L),
            "nexonAuthLevel" to (data.nkUserInfo?.MainAuthLevel ?: 0),
            "nexonNickName" to data.nkUserInfo?.NickName,
            "emailId" to authInfo.email,
            "maskedEmailId" to NXStringUtil.getMaskedEmail(authInfo.email),
            "displayName" to (authInfo.email.takeUnless { it.isNullOrEmpty() } ?: authInfo.id),
            "externalAuthId" to authInfo.id,
            "signInResultType" to signInResultType,
            "loginTermsList" to data.termsAgree
        )
        return NXPJsonUtil.fromObject(NXPJsonUtil.toJsonString(session), NXToySession::class.java)
    }

    /**
     * The user's own sign-out.
     */
    fun logout(activity: Activity, listener: NPListener) = internalSignOut(listener)

    /**
     * Signs out of the user's provider, then of the platform.
     */
    fun internalSignOut(listener: NPListener?) {
        val session = NXToySessionManager.getInstance().session
        val provider = NXPProviderManager.getInstance().getProvider(session.type)
        if (provider == null) {
            requestSignOut(null, listener)
            return
        }
        provider.logout(NXPApplicationManager.getInstance()) { _, _, _ -> requestSignOut(null, listener) }
    }

    /**
     * Ends the signed-in user's platform session; the user is signed out whatever the platform
     * answers.
     */
    fun requestSignOut(context: Context?, listener: NPListener?) {
        val credential = NXToySessionManager.getInstance().authRequestCredential
        NXToyRequestPostman.getInstance().postRequest(NXToyLogoutSVCRequest(credential, null)) { result ->
            pendingAuthenticationInfo = null
            NXToySessionManager.getInstance().onUpdateUser(null)
            listener?.onResult(result)
        }
    }

    /**
     * Signs out of one provider only; the platform session stays.
     */
    fun disconnectAuthProvider(loginType: Int, listener: NPListener?) {
        val provider = NXPProviderManager.getInstance().getProvider(loginType)
        if (provider == null) {
            val message = "login type $loginType is not supported"
            listener?.onResult(NXToyResult(NXToyErrorCode.UNSUPPORTED.code, message, message))
            return
        }
        provider.logout(NXPApplicationManager.getInstance()) { code, message, _ ->
            listener?.onResult(NXToyResult(code, message, message))
        }
    }

    /**
     * Forgets the guest id the guest provider keeps on the device: the next guest sign-in makes a
     * new one.
     */
    fun deleteGuestUserId() {
        (NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeGuest.value) as? NXPGuest)?.deleteGuestUserId()
    }

    /**
     * Forgets what the device's PlayNow account keeps on the device (its provider signs out); the
     * platform session stays.
     */
    fun deleteLocalCredential(context: Context) {
        NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypePlayNow.value)?.logout(context) { _, _, _ -> }
    }

    /**
     * The arena account's reactivation (N mode): a new password set with a code sent to the
     * account's e-mail address.
     */
    fun showResetPasswordViewForNModeUser(activity: Activity, listener: NPListener) =
        NXPArenaSendCodeDialog.newInstance(activity).apply {
            setResultListener { code, message, _ -> listener.onResult(NXToyResult(code, message, message)) }
        }.showDialog(activity, NXPArenaSendCodeDialog.TAG)

    /**
     * The password change (S mode) of the arena account whose sign-in the platform answered that
     * its password must be changed first; without one the listener gets UNSUPPORTED.
     */
    fun showResetPasswordViewForSModeUser(activity: Activity, listener: NPListener) {
        val email = passwordResetAuthenticationInfo?.id
        if (email == null) {
            val message = "no arena sign-in needs a password change"
            listener.onResult(NXToyResult(NXToyErrorCode.UNSUPPORTED.code, message, message))
            return
        }
        NXPArenaChangePasswordDialog.newInstance(activity, 0, email).apply {
            setResultListener { code, message, _ ->
                if (code == AuthErrorCode.Success.value) passwordResetAuthenticationInfo = null
                listener.onResult(NXToyResult(code, message, message))
            }
        }.showDialog(activity, NXPArenaChangePasswordDialog.TAG)
    }

    /**
     * Sign-in types that need no screen of their own: the device's guest or PlayNow account.
     */
    fun isFastLogin(loginType: Int): Boolean =
        loginType == NXToyLoginType.LoginTypeGuest.value || loginType == NXToyLoginType.LoginTypePlayNow.value

    /**
     * Which second factor guards the sign-in of a member (memberSN), for the authentication of
     * this identifier; the listener gets an NXToyGetUserSecurityInfoResult.
     */
    fun getUserSecurityInfo(context: Context, authIdentifier: String, memberSN: Long, listener: NPListener) {
        val body = mapOf("authIdentifier" to authIdentifier, "memberSN" to memberSN)
        NXToyRequestPostman.getInstance().postRequest(NXToyGetUserSecurityInfoRequest(body)) { listener.onResult(it) }
    }

    /**
     * Which second factor guards the sign-in of an arena user (platformUserId) on this device.
     */
    fun getArenaUserSecurityInfo(context: Context, platformUserId: String?, listener: NPListener) {
        val deviceIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(context)
        val body = NXPArenaUserSecurityInfoBody(deviceIdentifier, platformUserId).getUserSecurityInfoBody()
        NXToyRequestPostman.getInstance().postRequest(NXToyGetUserSecurityInfoRequest(body)) { listener.onResult(it) }
    }

    /**
     * Which second factor guards the arena sign-in of this provider info on this device.
     */
    fun getArenaUserSecurityInfo(context: Context, authInfo: NXPProviderAuthenticationInfo, listener: NPListener) {
        val deviceIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(context)
        val body = NXPArenaUserSecurityInfoBody(authInfo.loginType, authInfo.id, authInfo.passwordChars, authInfo.fbBizToken, deviceIdentifier)
        NXToyRequestPostman.getInstance().postRequest(NXToyGetUserSecurityInfoRequest(body.getUserSecurityInfoBody())) { listener.onResult(it) }
    }

    /**
     * The games the signed-in user (of this login type) plays; the listener gets an
     * NXPGetJoinServiceListByNpsnResult.
     */
    fun getServiceListByUser(loginType: Int, listener: NPListener) {
        NXToyRequestPostman.getInstance().postRequest(NXPGetJoinServiceListByNpsnRequest(loginType)) { listener.onResult(it) }
    }

    /**
     * Asks the user to confirm an account deletion, with the alert info's texts and the games the
     * user plays; confirming reaches the callback's positive button, cancelling (or closing) its
     * negative one.
     */
    fun showAlertForAccountDeletion(
        activity: Activity,
        mobileList: List<String>,
        pcList: List<String>,
        alertInfo: AccountDeletionAlertInfo,
        callback: AlertDialogCallback
    ) {
        val games = listOf(alertInfo.currentPlayingGamesText) + (mobileList + pcList).map { "- $it" }
        val message = listOf(
            alertInfo.updateIntervalText, alertInfo.description, games.joinToString("\n"),
            alertInfo.highlightedText, alertInfo.questionText, alertInfo.warningText
        ).filter { it.isNotEmpty() }.joinToString("\n\n")
        NUIAlertDialog(activity).apply {
            setTitle(alertInfo.title)
            setMessage(message)
            setPositiveButton(alertInfo.confirmButtonText) { callback.onClickPositiveButton() }
            setNegativeButton(alertInfo.cancelButtonText) { callback.onClickNegativeButton() }
            setOnCancelListener { callback.onClickNegativeButton() }
            show()
        }
    }

    /**
     * Deletes the signed-in user's account (NXPArenaAccount for a global account: the user
     * confirms, the platform deletes it; else NXPKrpcAccount: the user confirms, the membership's
     * deletion page); once deleted the user is signed out and the listener gets SUCCESS, else the
     * account's error.
     */
    fun deleteAccount(activity: Activity, listener: NPListener) {
        val session = NXToySessionManager.getInstance().session
        val localeManager = NXToyLocaleManager.getInstance(activity)
        val account = if (NXPService.getInstance().canDeleteGlobalAccount()) NXPArenaAccount(localeManager, this, session)
            else NXPKrpcAccount(activity, localeManager, this, session)
        account.delete(activity) { error ->
            if (error == null) requestSignOut(activity) { listener.onResult(NXToyResult()) }
            else listener.onResult(NXToyResult(error.errorCode, error.errorText, error.errorDetail))
        }
    }

    /**
     * The signed-in user's agreement to the terms the platform lists (termsAgree): when every
     * term that is not optional is agreed, the listener gets SUCCESS; else the terms screen shows
     * them, the user's answers are sent and the user's renewed token becomes the session's, and
     * the listener gets the screen's result (the user's cancel or an error).
     */
    fun agreeTermsIfHasAdditionalTerms(
        activity: Activity,
        termsAgree: List<NXToyTerm>,
        isPrivacyConsigned: Int,
        listener: NPListener
    ) {
        if (NXPTermsManager.getInstance().didCheckAllTerms(termsAgree)) {
            listener.onResult(NXToyResult())
            return
        }
        NXPTermsManager.getInstance().show(activity, termsAgree, true, null, listener) { npToken ->
            NXToySessionManager.getInstance().onUpdateToken(null, npToken)
        }
    }

    /**
     * The login selector with the login types the service uses (saved from enter-toy); the user's
     * sign-in reaches the listener.
     */
    fun showDefaultLoginSelector(activity: Activity, resultListener: (NXToyResult) -> Unit) {
        NXPLoginSelectDialogWrapper().apply { this.resultListener = NPListener { resultListener(it) } }
            .showLoginSelectDialog(activity, useMemberships(), NXToySessionManager.getInstance().session.type)
    }

    /**
     * The login types the service uses, as enter-toy saved them (none before it).
     */
    internal fun useMemberships(): List<Int> =
        NXPJsonUtil.fromObject(NXToyCommonPreferenceController.getInstance().useMemberships, Array<Int>::class.java)?.toList() ?: listOf()

    fun addPrimaryPlatformChangeObserver(observer: NUIPrimaryPlatformChangeObserver) {
        primaryPlatformChangeObservers.addIfAbsent(observer)
    }

    fun removePrimaryPlatformChangeObserver(observer: NUIPrimaryPlatformChangeObserver) {
        primaryPlatformChangeObservers.remove(observer)
    }

    companion object {
        /**
         * The sign-in errors the login UI resolves by signing in with the pending info again.
         */
        private val PENDING_ERRORS = setOf(
            AuthErrorCode.UsingNpsnUserNeedResolve,
            AuthErrorCode.InactiveAccount,
            AuthErrorCode.WithdrawalProcessingByTheUser,
            AuthErrorCode.NeedAuth,
            AuthErrorCode.ArenaAuthNeedEmailVerification,
            AuthErrorCode.NeedToSwapWithCfToken,
            AuthErrorCode.NeedTurnstileVerification,
            AuthErrorCode.NeedToSelectPrimaryPlatform
        )

        private val shared by lazy { NXToyAuthManager() }

        @JvmStatic
        fun getInstance(): NXToyAuthManager = shared
    }
}
