/*
 * Login-provider picker dialog that lets the user choose a sign-in method, runs the chosen sign-in
 * through NUILoginViewDelegate and reports one final NXToyResult to NUILegacyListener. newInstance
 * puts the membership list, former login type and CI flag into the arguments and injects the
 * delegate and listener; createView reads those arguments and configures NUILoginSelectView for
 * the current authentication environment. A tap reaches onClick, then signInWithProviderCode, then
 * delegate.loginWithType, and loginListener receives the outcome. On success loginListener
 * dispatches the result; on failure it restores the picker and routes the code through
 * handleSignInError, which may retry, show popups or dispatch. With exactly one provider, sign-in
 * starts automatically on the first resume, and dismissing an error popup ends the dialog with
 * that error.
 */
package com.callalin.platform.ui.auth.loginselector

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.loginselector.view.NUILoginSelectView
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiLoginSelectViewLightBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

/**
 * loginViewDelegate and resultListener are lateinit and are assigned only in newInstance, so a
 * dialog created any other way throws UninitializedPropertyAccessException on first sign-in or
 * result.
 */
internal class NUILoginSelectDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar>,
    NUILoginSelectView.NUILoginButtonClickListener {

    /**
     * Set by signInWithProviderCode and passed to the Arena migration dialog; the same-named local
     * in createView shadows it and does not write this field.
     */
    private var lastTriedProviderCode: Int = 0
    private lateinit var loginViewDelegate: NUILoginViewDelegate
    private lateinit var resultListener: NUILegacyListener
    /**
     * Set in createView when the membership list has exactly one entry; error popups and some
     * error cases then close the dialog instead of returning to the picker.
     */
    private var isSingleProviderProvided: Boolean = false

    // Runs once on resume when only a single provider is offered
    private var immediatelySignInBlock: (() -> Unit)? = null

    private val loginHistoryClickListener: View.OnClickListener =
        View.OnClickListener { loginViewDelegate.showLoginHistoryDialog(activity) }

    /**
     * The link URL is taken from the clicked view's tag; a missing or non-String tag yields an
     * empty link and the click is ignored.
     */
    private val termsAndPrivacyPolicyLinkButtonClickListener: View.OnClickListener =
        View.OnClickListener { view ->
            val link: String = view.tag as? String ?: ""
            if (link.isEmpty()) {
                return@OnClickListener
            }
            val termsAndPrivacyPolicyTitle =
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.npres_auth_arena_terms_of_use_link)
            loginViewDelegate.showTermsAndPrivacyPolicyWeb(activity, link, termsAndPrivacyPolicyTitle)
        }

    /**
     * Full-size overlay, hidden at first, that is added to the binding root when binding is first
     * created, so binding and progressView are always created together.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    @Suppress("SpellCheckingInspection")
    internal val binding: NuiLoginSelectViewLightBinding by lazy {
        NuiLoginSelectViewLightBinding.inflate(LayoutInflater.from(activity), null, false)
            .also { (it.root as ViewGroup).addView(progressView) }
    }

    internal fun showErrorPopup(activity: Activity, toyResult: NXToyResult) {
        showErrorPopup(activity, toyResult.errorCode, toyResult.errorText)
    }

    /**
     * Appends the code in parentheses except for NotVerifiedKrpcUser, e.g. message "Failed" with
     * code 5 becomes "Failed(5)". Both confirm and cancel call handleSingleProvider, so in
     * single-provider mode closing the popup dispatches the error and dismisses.
     */
    private fun showErrorPopup(activity: Activity, errorCode: Int, errorMessage: String) {
        val resultMessage = if (errorCode == AuthErrorCode.NotVerifiedKrpcUser.value) {
            errorMessage
        } else {
            "$errorMessage($errorCode)"
        }

        NUIAlertDialog(activity).apply {
            setMessage(resultMessage)
            setPositiveButton(
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.confirm)
            ) { handleSingleProvider(errorCode, errorMessage) }
            setOnCancelListener { handleSingleProvider(errorCode, errorMessage) }
            show()
        }
    }

    /**
     * Reads the membership list argument on each access; a missing list counts as empty, giving
     * false.
     */
    internal val shouldSendNexonPlayNxLog: Boolean
        get() {
            val useMembershipIntegerArrayList =
                arguments.getIntegerArrayList(KEY_MEMBERSHIP_INFO) ?: arrayListOf()
            return useMembershipIntegerArrayList.contains(NXToyLoginType.LoginTypeNexonPlay.value)
        }

    /**
     * Used for ArenaAuthPasswordResetRequired; confirming opens the delegate's S-mode reset view
     * and any non-success result from it opens an error popup, while cancel has no action and
     * leaves the picker showing.
     */
    private fun handleArenaPasswordResetError(activity: Activity) {
        NUIAlertDialog(activity).apply {
            setTitle(
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.npres_auth_arena_password_reset_required_title)
            )
            setMessage(
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.npres_auth_arena_password_reset_required_description)
            )
            setPositiveButton(
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.npres_auth_arena_password_reset_required_reset_password)
            ) {
                loginViewDelegate.showResetPasswordViewForSModeUser(activity) {
                    val toyError = it.errorCode != AuthErrorCode.Success.value
                    if (toyError) {
                        showErrorPopup(activity, it)
                    }
                }
            }
            setNegativeButton(
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.npres_auth_arena_password_reset_required_cancel),
                null
            )
            show()
        }
    }

    /**
     * Same popup flow as the password reset case but for reactivation, which opens the delegate's
     * N-mode reset view.
     */
    private fun handleArenaReactivationError(activity: Activity) {
        NUIAlertDialog(activity).apply {
            setTitle(
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.npres_auth_arena_reactivation_required_title)
            )
            setMessage(
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.npres_auth_arena_reactivation_required)
            )
            setPositiveButton(
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.npres_auth_arena_reactivation_required_reactivate)
            ) {
                loginViewDelegate.showResetPasswordViewForNModeUser(activity) {
                    if (it.errorCode != AuthErrorCode.Success.value) {
                        showErrorPopup(activity, it)
                    }
                }
            }
            setNegativeButton(
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.npres_auth_arena_reactivation_required_cancel),
                null
            )
            show()
        }
    }

    /**
     * The listener is called before dismiss; success, user cancel, NsrrsCommonBlock and
     * single-provider error outcomes all end through here.
     */
    internal fun dispatchSignInResult(toyResult: NXToyResult) {
        resultListener.onResult(toyResult)
        dismiss()
    }

    /**
     * Converts the integer code to AuthErrorCode and picks a handler; any code not listed falls to
     * the else branch and gets a plain error popup.
     */
    internal fun handleSignInError(activity: Activity, toyResult: NXToyResult) {
        when (AuthErrorCode.convertIntErrorCodeToEnumErrorCode(toyResult.errorCode)) {
            AuthErrorCode.NoActionRequired -> {
                ToyLog.dd("No action required. errorCode:${toyResult.errorCode}")
                if (isSingleProviderProvided) {
                    dismiss()
                }
            }
            // These cases retry through the delegate with its pending authentication info; the
            // result returns to loginListener, so it can come back here again.
            AuthErrorCode.UsingNpsnUserNeedResolve,
            AuthErrorCode.InactiveAccount,
            AuthErrorCode.WithdrawalProcessingByTheUser,
            AuthErrorCode.NeedAuth,
            AuthErrorCode.ArenaAuthNeedEmailVerification,
            AuthErrorCode.NeedToSwapWithCfToken,
            AuthErrorCode.NeedTurnstileVerification -> {
                signInWithPendingAuthenticationInfo(activity)
            }
            AuthErrorCode.AuthBannedUser,
            AuthErrorCode.NeedChannelingAgree -> {
                showErrorPopup(activity, toyResult)
            }
            // Shows the banned popup and, in single-provider mode, dismisses without dispatching
            // any result to resultListener.
            AuthErrorCode.NsrrsBlockIdentityVerification -> {
                showBannedUserPopup(activity, toyResult)
                if (isSingleProviderProvided) {
                    dismiss()
                }
            }
            AuthErrorCode.NsrrsCommonBlock -> {
                dispatchSignInResult(toyResult)
            }
            // The migration flow either retries as an Arena login or reports its own error code
            // and message.
            AuthErrorCode.NeedToCreateArenaAccount -> {
                migrateLegacyToArenaAccount(toyResult)
            }
            AuthErrorCode.ArenaAuthPasswordResetRequired -> {
                handleArenaPasswordResetError(activity)
            }
            AuthErrorCode.ArenaAuthReactivationRequired -> {
                handleArenaReactivationError(activity)
            }
            else -> {
                showErrorPopup(activity, toyResult)
            }
        }
    }

    /**
     * In multi-provider mode nothing happens, leaving the picker visible for another choice;
     * otherwise the error is wrapped as a Login-tagged ToyLoginResult and dispatched.
     */
    private fun handleSingleProvider(errorCode: Int, errorMessage: String) {
        if (isSingleProviderProvided) {
            val result =
                ToyLoginResult(errorCode, errorMessage, errorMessage, NXToyRequestTag.Login.value)
            dispatchSignInResult(result)
        }
    }

    private fun migrateLegacyToArenaAccount(toyResult: NXToyResult) {
        // The first callback retries sign-in with the Arena login type; the second shows an error
        // popup with the code and message it receives.
        loginViewDelegate.showArenaMigrationDialog(activity, toyResult, lastTriedProviderCode, {
            signInWithProviderCode(NXToyLoginType.LoginTypeNXArena.value)
        }, { errorCode: Int, errorMessage: String ->
            showErrorPopup(activity, errorCode, errorMessage)
        })
    }

    private fun showBannedUserPopup(activity: Activity, toyResult: NXToyResult) {
        loginViewDelegate.showBannedUserPopup(activity, toyResult)
    }

    private fun signInWithPendingAuthenticationInfo(activity: Activity) {
        // Progress is shown here and hidden by loginListener when the delegate reports back.
        showProgress()
        loginViewDelegate.signInWithPendingAuthenticationInfo(activity, loginListener)
    }

    /**
     * Progress is hidden before the coroutine starts, and the result is handled inside a launch on
     * MainScope. On failure the picker hidden by signInWithProviderCode is shown again before
     * handleSignInError; if the activity, the view or a NUILoginSelectView root is missing, it
     * falls back to onBackPressed.
     */
    private val loginListener: (NXToyResult) -> Unit = { toyResult ->
        hideProgress()
        MainScope().launch {
            if (toyResult.errorCode == NXToyErrorCode.SUCCESS.code) {
                // Only when the membership list includes the Nexon Play type is a success log
                // sent, carrying the service id as JSON.
                if (shouldSendNexonPlayNxLog) {
                    val params: Map<String, String?> = mapOf(
                        "targettoyserviceid" to NXPApplicationConfigManager.getInstance().serviceId
                    )
                    val parameterJsonString = NXPJsonUtil.toJsonString(params)
                    NXPNXLog.sendNXLog("TOY_NXPlay_Login_Success", parameterJsonString)
                }
                dispatchSignInResult(toyResult)
            } else {
                activity?.let {
                    view?.let { view ->
                        (binding.root as? NUILoginSelectView)?.let { loginSelectView ->
                            view.visibility = View.VISIBLE
                            loginSelectView.setLoginSelectLayoutVisibility(View.VISIBLE)
                            handleSignInError(it, toyResult)
                        } ?: onBackPressed()
                    } ?: onBackPressed()
                } ?: onBackPressed()
            }
        }
    }

    /**
     * Codes rejected by isValidLoginType are only logged; no result is dispatched and the picker
     * stays as it was.
     */
    private fun signInWithProviderCode(providerCode: Int) {
        if (!NXToyLoginType.isValidLoginType(providerCode)) {
            ToyLog.d(Authentication.AUTHENTICATION, "login type is invalid!! loginType:$providerCode")
            return
        }

        showProgress()
        (binding.root as NUILoginSelectView).setLoginSelectLayoutVisibility(View.GONE)
        this@NUILoginSelectDialog.lastTriedProviderCode = providerCode
        loginViewDelegate.loginWithType(activity, providerCode, loginListener)
    }

    /**
     * Logo choice: GAMANIA gives false, KRPC and TPA give true, and any other environment uses the
     * useNexonCI argument. true hides the title text and shows the title image; false sets the
     * localized title text.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val membershipList = arguments.getIntegerArrayList(KEY_MEMBERSHIP_INFO) ?: mutableListOf()
        // Passed to the view as formerLoginType; it does not update the lastTriedProviderCode
        // field.
        val lastTriedProviderCode = arguments.getInt(KEY_FORMER_LOGIN_TYPE)
        val environment = NXPService.getAuthenticationEnvironment()
        val hideLogo = when (environment) {
            NXPAuthenticationEnvironment.GAMANIA -> false
            NXPAuthenticationEnvironment.KRPC,
            NXPAuthenticationEnvironment.TPA -> true
            else -> {
                arguments.getBoolean(KEY_USE_NEXON_CI)
            }
        }

        (binding.root as NUILoginSelectView).apply {
            if (hideLogo) {
                setTitleTextVisibility(View.GONE)
                setTitleImageVisibility(View.VISIBLE)
            } else {
                setTitleText(
                    NUILocaleManager.localizedContext(applicationContext)
                        .getString(R.string.nplogin_login)
                )
            }
            setDescriptionText(
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.np_login_guide_msg)
            )
            setMembershipList(membershipList)
            formerLoginType = lastTriedProviderCode
            updateMembershipUI(activity)

            // Terms and privacy links are wired only in the ARENA environment.
            if (NXPAuthenticationEnvironment.ARENA == environment) {
                setTermsAndPrivacyPolicy(termsAndPrivacyPolicyLinkButtonClickListener)
            }
            setOnLoginButtonClickListener(this@NUILoginSelectDialog)
            setOnCloseButtonClickListener { onBackPressed() }

            // GAMANIA hides the login history button; other environments show it, optionally
            // right-aligned by the app config, and bind it to the history dialog.
            if (NXPAuthenticationEnvironment.GAMANIA == environment) {
                setLoginHistoryButtonVisibility(View.GONE)
            } else {
                setLoginHistoryButtonVisibility(View.VISIBLE)
                if (NXPApplicationConfigManager.getInstance().loginHistoryButtonRightAlignEnabled) {
                    setLoginHistoryButtonToRight()
                }
                setOnHistoryRequestClickListener(loginHistoryClickListener)
            }
        }

        // The single sign-in is stored, not started here; onResume runs it once and clears it.
        if (membershipList.size == 1) {
            isSingleProviderProvided = true
            immediatelySignInBlock = {
                signInWithProviderCode(membershipList[0])
            }
        }

        return (binding.root as NUILoginSelectView)
    }

    /**
     * Ignored while progress is showing, so back cannot cancel a sign-in in flight. Otherwise it
     * dispatches LOGIN_USER_CANCELED with the localized cancel message, which also dismisses,
     * before the base handling runs.
     */
    override fun onBackPressed() {
        if (isShowingProgress()) {
            return
        }
        val loginCanceledMessage = NUILocaleManager.localizedContext(applicationContext)
            .getString(R.string.npres_logincancel)
        val result = ToyLoginResult(
            NXToyErrorCode.LOGIN_USER_CANCELED.code,
            loginCanceledMessage,
            loginCanceledMessage,
            NXToyRequestTag.Login.value
        )
        dispatchSignInResult(result)
        super.onBackPressed()
    }

    /**
     * Taps are dropped while a sign-in is in progress, which blocks parallel logins.
     */
    override fun onClick(tag: String) {
        if (isShowingProgress()) {
            ToyLog.d(Authentication.AUTHENTICATION, "Another Login operation is in progress..")
            return
        }

        // A non-numeric tag maps to LoginTypeNotLogined and is still passed to
        // signInWithProviderCode, which drops it if isValidLoginType rejects it.
        val loginType = try {
            tag.toInt()
        } catch (exception: Exception) {
            ToyLog.d(Authentication.AUTHENTICATION, "tag is not number type. exception:$exception")
            NXToyLoginType.LoginTypeNotLogined.value
        }

        // The selection log is sent only for valid types and only when Nexon Play is in the
        // membership list, e.g. tapping type 3 sends memtype "3".
        if (NXToyLoginType.isValidLoginType(loginType)) {
            if (shouldSendNexonPlayNxLog) {
                val params: Map<String, String?> = mapOf(
                    "targettoyserviceid" to NXPApplicationConfigManager.getInstance().serviceId,
                    "toyaccesstype" to "login",
                    "memtype" to loginType.toString()
                )
                val parameterJsonString = NXPJsonUtil.toJsonString(params)
                NXPNXLog.sendNXLog("TOY_NXPlay_Login_AuthType_Select", parameterJsonString)
            }
        }

        signInWithProviderCode(loginType)
    }

    /**
     * Rebuilds the membership buttons for the new configuration using the current activity.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (binding.root as NUILoginSelectView).updateMembershipUI(activity)
    }

    override fun onResume() {
        super.onResume()
        // Sets local focus on the activity's window each time the dialog resumes.
        activity.window.setLocalFocus(true, true)

        // Cleared after running so later resumes do not start the automatic sign-in again.
        immediatelySignInBlock?.let {
            it.invoke()
            immediatelySignInBlock = null
        }
    }

    companion object {
        const val TAG: String = "NUILoginSelectDialog"
        const val KEY_USE_NEXON_CI: String = "useNexonCI"
        const val KEY_MEMBERSHIP_INFO: String = "useMembershipInfo"
        const val KEY_FORMER_LOGIN_TYPE: String = "loginType"

        /**
         * The delegate and listener are set as fields and are not stored in the Bundle; useNexonCI
         * defaults to true.
         */
        @JvmStatic
        fun newInstance(
            activity: Activity,
            useMembershipList: List<Int>,
            formerLoginType: Int,
            useNexonCI: Boolean = true,
            loginViewDelegate: NUILoginViewDelegate,
            resultListener: NUILegacyListener
        ): NUILoginSelectDialog {
            // Copies the list into an ArrayList as putIntegerArrayList requires, so later changes
            // to the caller's list do not alter the arguments.
            val copiedUseMembershipList = ArrayList(useMembershipList)

            val bundle = Bundle()
            // The theme comes from NUIDialogBase and is stored under the "android:theme" key with
            // the other arguments.
            bundle.putInt(
                "android:theme",
                NUIDialogBase.getToyDefaultTheme(activity)
            )
            bundle.putBoolean(KEY_USE_NEXON_CI, useNexonCI)
            bundle.putIntegerArrayList(KEY_MEMBERSHIP_INFO, copiedUseMembershipList)
            bundle.putInt(KEY_FORMER_LOGIN_TYPE, formerLoginType)

            val dialog = NUILoginSelectDialog().apply {
                arguments = bundle
            }
            dialog.loginViewDelegate = loginViewDelegate
            dialog.resultListener = resultListener

            return dialog
        }
    }
}
