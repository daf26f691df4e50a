/*
 * Drives the account-change screen of the account menu dialog: createView builds the view from the
 * dialog's arguments, and a tap on a listed login type starts a provider sign-in through the
 * dialog's login delegate. Every sign-in attempt, including retries with pending authentication
 * info, reports to loginListener. On success it may show a confirmation alert, and on failure it
 * routes the error code through handleSignInError. Several paths end in dispatchResult, which
 * forwards the result, unregisters the primary-platform observer and dismisses the dialog.
 * createView must run first, because it sets the lateinit fields that every later call reads.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import androidx.databinding.DataBindingUtil
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXPSignInResultType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog.AccountMenuInitialState
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuChangeView
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.databinding.NuiAccountMenuChangeBinding
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

/**
 * It is used for the function of changing to a different membership account using AccountMenuDialog.
 *
 * It provides a list of accounts that users can choose and login.
 */
internal class NUIAccountMenuChangeState : NUIAccountMenuState {
    /**
     * Taken from the dialog in createView and used to host every alert and delegate call made
     * later.
     */
    internal lateinit var activity: Activity
    private lateinit var localizedContext: Context
    private lateinit var binding: NuiAccountMenuChangeBinding
    private lateinit var accountMenuDialog: NUIAccountMenuDialog
    /**
     * Taken from the dialog and may be null, in which case dispatchResult delivers nothing but
     * still closes the dialog.
     */
    private var listener: NUILegacyListener? = null
    /**
     * Stays GENERAL_STATE until createView parses the arguments. It decides the back-navigation
     * target, whether local credentials are deleted after success, and whether a link success
     * needs a confirmation alert.
     */
    private var initialState = AccountMenuInitialState.GENERAL_STATE
    /**
     * One-shot hook armed by onChangePrimaryPlatform. Only the fallback branch of
     * handleSignInError uses it, and that branch clears it after one call.
     */
    private var customSignInErrorHandler: ((NXToyResult) -> Unit)? = null
    /**
     * Holds the provider code of the latest attempt and is passed to the migration dialog. It
     * stays 0 until the first attempt.
     */
    private var lastTriedProviderCode: Int = 0

    /**
     * The layout is inflated with a null parent and attachToRoot false, and the root is returned
     * for the dialog to attach.
     */
    @SuppressLint("InflateParams")
    override fun createView(dialog: NUIAccountMenuDialog): View {
        accountMenuDialog = dialog
        activity = accountMenuDialog.activity
        listener = accountMenuDialog.toyResultListener
        // The session type of the signed-in account is what the view shows as the account
        // description.
        val membershipNo = NXToySessionManager.getInstance().session.type
        // Every alert string below is read from this localized context, not from the activity.
        localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)
        binding = DataBindingUtil.inflate(
            dialog.supportLayoutInflater,
            R.layout.nui_account_menu_change, null, false
        )
        val arguments = accountMenuDialog.arguments
        val environment = NXPService.getAuthenticationEnvironment()

        // One environment always hides the title image, two always show it, and any other reads
        // the boolean argument, which defaults to false. Only true changes the view (see below),
        // so false keeps the layout's own visibility.
        var isShowTitleImg = true
        when (environment) {
            NXPAuthenticationEnvironment.GAMANIA -> isShowTitleImg = false
            NXPAuthenticationEnvironment.KRPC,
            NXPAuthenticationEnvironment.TPA -> isShowTitleImg = true

            else -> isShowTitleImg = arguments.getBoolean(KEY_USE_NEXON_CI, false)
        }

        // A missing list becomes empty, so the view gets no entries instead of failing.
        val membershipList =
            arguments.getIntegerArrayList(KEY_MEMBERSHIP_LIST) ?: arrayListOf<Int>()
        // Kotlin's remove on a list of Int removes by value, not by index, so this login type is
        // never offered here. An absent value leaves the list unchanged.
        membershipList.remove(NXToyLoginType.LoginTypeBeanfun.value)
        // getInt returns 0 when the key is absent.
        val beforeLoginType = arguments.getInt(KEY_BEFORE_LOGIN_TYPE)

        val changeView = binding.root as NUIAccountMenuChangeView
        changeView.setAccountDescription(membershipNo)
        changeView.setMembershipList(membershipList)
        changeView.setFormerLoginType(beforeLoginType)
        changeView.updateMembershipUI(activity)
        // One listener handles every click passed up by the view. The back button is matched by
        // id, and any other view's tag is taken as the login type to switch to.
        changeView.setOnClickListener { view: View ->
            if (view.id == R.id.backBtn) {
                onBackButtonPressed(dialog)
            } else {
                changeAccount(view.tag)
            }
        }
        if (isShowTitleImg) {
            changeView.setTitleImageVisibility(View.VISIBLE)
        }
        // Terms and privacy links are wired up only in this environment.
        if (NXPAuthenticationEnvironment.ARENA == environment) {
            changeView.setTermsAndPrivacyPolicy(onLinkButtonClickListener)
        }
        // The login history button is hidden in this environment. Otherwise it is shown,
        // optionally moved right by app config, and opens the login history dialog.
        if (NXPAuthenticationEnvironment.GAMANIA == environment) {
            changeView.setLoginHistoryButtonVisibility(View.GONE)
        } else {
            changeView.setLoginHistoryButtonVisibility(View.VISIBLE)
            if (NXPApplicationConfigManager.getInstance().loginHistoryButtonRightAlignEnabled) {
                changeView.setLoginHistoryButtonToRight()
            }
            changeView.setLoginHistoryClickListener {
                accountMenuDialog.loginViewDelegate.showLoginHistoryDialog(
                    activity
                )
            }
        }

        // The initial state is restored from the arguments. It is parsed last because only later
        // callbacks read it.
        val initialStateString = arguments.getString(KEY_INITIAL_STATE)
        initialState = AccountMenuInitialState.fromString(initialStateString)
        return binding.root
    }

    /**
     * System back goes through the same state switch as the on-screen back button.
     */
    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        onBackButtonPressed(dialog)
    }

    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        (binding.root as NUIAccountMenuChangeView).setCloseButtonClickListener(listener)
    }

    /**
     * Re-runs the membership layout with the new context. This needs createView to have set the
     * binding first.
     */
    fun onConfigurationChanged(context: Context) {
        (binding.root as NUIAccountMenuChangeView).updateMembershipUI(context)
    }

    /**
     * Shows progress before calling the delegate, and loginListener hides it again. The provider
     * code is stored so that migration can later report which provider failed.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    protected fun changeAccountWithProviderCode(providerCode: Int) {
        accountMenuDialog.showProgress()
        lastTriedProviderCode = providerCode
        accountMenuDialog.loginViewDelegate.changeAccount(activity, providerCode, loginListener)
    }

    /**
     * Shared callback for both fresh and pending-info sign-ins. Progress is hidden right away,
     * then the rest runs in a MainScope coroutine, which uses the main dispatcher, so alerts are
     * built on the UI thread.
     */
    private val loginListener: (NXToyResult) -> Unit = { result: NXToyResult ->
        accountMenuDialog.hideProgress()
        MainScope().launch {
            if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
                // A success result is assumed to be a ToyLoginResult. The cast smart-casts result
                // so result.result can be read below.
                result as ToyLoginResult
                // Only takes effect when the menu was opened from the PLAYNOW state.
                deleteLocalCredential(activity)
                // Sends the success event only when the membership list includes the tracked login
                // type, tagged with this app's service id.
                if (shouldSendNexonPlayNxLog) {
                    val data: MutableMap<String?, Any?> = mutableMapOf()
                    data["targettoyserviceid"] =
                        NXPApplicationConfigManager.getInstance().serviceId
                    NXPNXLog.sendNXLog(
                        NEXON_PLAY_LOGIN_SUCCESS,
                        NXPJsonUtil.toJsonString(data)
                    )
                }

                // When the activity is no longer available, dispatch the result without showing a dialog.
                if (!isActivityAvailable(activity)) {
                    // Dispatching also dismisses the menu, so nothing else tries to show UI on a
                    // dead activity.
                    dispatchResult(result)
                    return@launch
                }

                // If signIn return success, handle result dispatching according to [ResultType]. if it is "Linked", show the "account link Dialog" show. If it is "Changed", show the "account change Dialog". In all other cases, immediately return the result.
                if (result.result.loginResultType == NXPSignInResultType.Changed.value) {
                    showAccountChangeAlertDialog(result)
                } else if (result.result.loginResultType == NXPSignInResultType.Linked.value) {
                    showAccountLinkAlertDialog(result)
                } else {
                    dispatchResult(result)
                }
            } else {
                // Any non-success code, including a failed retry, is routed by its mapped
                // AuthErrorCode.
                handleSignInError(activity, result)
            }
        }
    }

    /**
     * Offers a password reset. The negative button has no action, so it only closes the alert.
     * Nothing is dispatched on either path, so the account menu stays open for another try.
     */
    private fun handleArenaPasswordResetError(activity: Activity) {
        // Show NUIAlertDialog
        val alert = NUIAlertDialog(activity)
        alert.setTitle(
            localizedContext.getString(
                R.string.npres_auth_arena_password_reset_required_title
            )
        )
        alert.setMessage(
            localizedContext.getString(
                R.string.npres_auth_arena_password_reset_required_description
            )
        )

        alert.setPositiveButton(
            localizedContext.getString(
                R.string.npres_auth_arena_password_reset_required_reset_password
            )
        ) {
            // Show password reset view
            accountMenuDialog.loginViewDelegate.showResetPasswordViewForSModeUser(activity) { result ->
                if (result.errorCode != AuthErrorCode.Success.value) {
                    showErrorPopup(result)
                }
                // The result is not dispatched here.
            }
        }

        alert.setNegativeButton(
            localizedContext.getString(
                R.string.npres_auth_arena_password_reset_required_cancel
            ),
            null
        )

        alert.show()
    }

    /**
     * Same flow as the password-reset alert, but the positive button opens the reset view for
     * N-mode users. Only failures of that view produce a popup.
     */
    private fun handleArenaReactivationError(activity: Activity) {
        val arenaAlert = NUIAlertDialog(activity)
        arenaAlert.setTitle(
            localizedContext.getString(
                R.string.npres_auth_arena_reactivation_required_title,
            )
        )
        arenaAlert.setMessage(
            localizedContext.getString(
                R.string.npres_auth_arena_reactivation_required,
            )
        )
        arenaAlert.setPositiveButton(
            localizedContext.getString(
                R.string.npres_auth_arena_reactivation_required_reactivate,
            )
        ) {
            val resetPasswordListener =
                { result: NXToyResult ->
                    if (result.errorCode != AuthErrorCode.Success.value) {
                        showErrorPopup(result)
                    }
                    // The result is not dispatched here.
                }
            accountMenuDialog.loginViewDelegate.showResetPasswordViewForNModeUser(
                activity,
                resetPasswordListener,
            )
        }
        arenaAlert.setNegativeButton(
            localizedContext.getString(
                R.string.npres_auth_arena_reactivation_required_cancel,
            ),
            null
        )
        arenaAlert.show()
    }

    /**
     * Maps the raw error code to an AuthErrorCode and picks a recovery. Some codes retry, some
     * show a popup and one only logs, and each of these leaves the menu open. The common-block
     * code dispatches at once and closes it.
     */
    internal fun handleSignInError(activity: Activity, signInResult: NXToyResult) {
        when (AuthErrorCode.convertIntErrorCodeToEnumErrorCode(signInResult.errorCode)) {
            AuthErrorCode.NeedToCreateArenaAccount -> {
                migrateLegacyToArenaAccount(signInResult)
            }

            // These codes retry with the locally stored pending authentication info. The retry
            // reports back to loginListener, so its failure can land here again.
            AuthErrorCode.UsingNpsnUserNeedResolve,
            AuthErrorCode.InactiveAccount,
            AuthErrorCode.WithdrawalProcessingByTheUser,
            AuthErrorCode.NeedAuth,
            AuthErrorCode.ArenaAuthNeedEmailVerification,
            AuthErrorCode.NeedToSwapWithCfToken,
            AuthErrorCode.NeedTurnstileVerification -> {
                // call loginViewDelegate.signInWithPendingAuthenticationInfo to restore the authentication information temporarily stored from the local and handle authentication
                signInWithPendingAuthenticationInfo(activity)
            }

            AuthErrorCode.NsrrsBlockIdentityVerification -> {
                showBannedUserPopup(activity, signInResult)
            }

            // The block result is handed straight to the listener and the dialog is dismissed
            // without any popup.
            AuthErrorCode.NsrrsCommonBlock -> {
                dispatchResult(signInResult)
            }

            AuthErrorCode.ArenaAuthPasswordResetRequired -> {
                handleArenaPasswordResetError(activity)
            }

            AuthErrorCode.ArenaAuthReactivationRequired -> {
                handleArenaReactivationError(activity)
            }

            // The observer is registered before the retry, so a platform change made during the
            // retry arms customSignInErrorHandler before the retry result arrives.
            AuthErrorCode.NeedToSelectPrimaryPlatform -> {
                accountMenuDialog.loginViewDelegate.addPrimaryPlatformChangeObserver(::onChangePrimaryPlatform)
                signInWithPendingAuthenticationInfo(activity)
            }

            AuthErrorCode.AuthBannedUser,
            AuthErrorCode.NeedChannelingAgree,
            -> {
                showErrorPopup(signInResult)
            }

            // Only logs. The menu stays open and nothing is dispatched.
            AuthErrorCode.NoActionRequired -> {
                ToyLog.dd("No action required. errorCode:" + signInResult.errorCode)
            }

            else -> {
                // The custom handler replaces the generic popup exactly once. Clearing it makes
                // the next unrelated failure show the normal popup.
                if (customSignInErrorHandler != null) {
                    customSignInErrorHandler!!(signInResult)
                    customSignInErrorHandler = null
                    return
                }
                showErrorPopup(signInResult)
            }
        }
    }

    /**
     * Migration needs the full login result. Any other result type is logged and dropped without a
     * popup. The first callback restarts a sign-in with a fixed login type, and the second shows
     * the returned error.
     */
    private fun migrateLegacyToArenaAccount(signInResult: NXToyResult) {
        if (signInResult !is ToyLoginResult) {
            ToyLog.e(
                Authentication.SHOW_ACCOUNT_MENU,
                "[AccountMenuSelector] signInResult type is unexpected. resultClass:${signInResult::class.java.name}"
            )
            return
        }

        accountMenuDialog.loginViewDelegate.showArenaMigrationDialog(
            activity,
            signInResult,
            lastTriedProviderCode,
            { changeAccountWithProviderCode(NXToyLoginType.LoginTypeNXArena.value) },
            { errorCode, errorMessage ->
                showErrorPopup(errorCode, errorMessage)
            }
        )
    }

    private fun showBannedUserPopup(activity: Activity, signInResult: NXToyResult) {
        accountMenuDialog.loginViewDelegate.showBannedUserPopup(activity, signInResult)
    }

    private fun signInWithPendingAuthenticationInfo(activity: Activity) {
        accountMenuDialog.showProgress()
        accountMenuDialog.loginViewDelegate.signInWithPendingAuthenticationInfo(
            activity,
            loginListener
        )
    }

    /**
     * Recomputed on every access from the arguments. A missing list gives false.
     */
    private val shouldSendNexonPlayNxLog: Boolean
        get() {
            val membershipList = accountMenuDialog.arguments.getIntegerArrayList(
                KEY_MEMBERSHIP_LIST
            ) ?: listOf()
            return membershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value)
        }

    /**
     * Arms the one-shot error handler. If the following sign-in fails with a code not listed in
     * handleSignInError, the user sees a retry message, and both confirm and cancel sign out and
     * dispatch.
     */
    private fun onChangePrimaryPlatform(primaryPlatformType: String) {
        customSignInErrorHandler =
            { signInResult: NXToyResult ->
                ToyLog.e(
                    Authentication.AUTHENTICATION, "primaryPlatform did changed. but signIn failed. errorCode:" + signInResult.errorCode + " errorMessage:" + signInResult.errorText
                )

                val dialog = NUIAlertDialog(activity)
                dialog.setMessage(localizedContext.getString(R.string.npres_login_retry_message))
                dialog.setPositiveButton(localizedContext.getString(R.string.confirm)) {
                    internalSignOutAndDispatch()
                }

                dialog.setOnCancelListener {
                    internalSignOutAndDispatch()
                }
                dialog.show()
            }
    }

    /**
     * A Linked result whose terms agreement is incomplete gets a terms-failure message, and
     * closing it signs out and dispatches. Every other result falls through to the plain
     * code-and-message popup.
     */
    private fun showErrorPopup(result: NXToyResult) {
        if (result is ToyLoginResult) {
            val signInResult = result.result
            val termsAgree = signInResult.termsAgree
            if (NXPSignInResultType.Linked.value == signInResult.loginResultType && !NXPTermsManager.getInstance().didCheckAllTerms(
                    termsAgree
                )
            ) {
                val dialog = NUIAlertDialog(activity)
                dialog.setMessage(localizedContext.getString(R.string.npres_account_link_additional_terms_agreement_fail_message))
                dialog.setPositiveButton(localizedContext.getString(R.string.confirm)) {
                    internalSignOutAndDispatch()
                }

                dialog.setOnCancelListener {
                    internalSignOutAndDispatch()
                }
                dialog.show()
                return
            }
        }

        val errorCode = result.errorCode
        val errorMessage = result.errorText
        showErrorPopup(errorCode, errorMessage)
    }

    private fun showErrorPopup(errorCode: Int, errorMessage: String) {
        // The parameter is shadowed by a local var so the code can be appended.
        var errorMessage = errorMessage
        // The code is appended in parentheses for every error except one. For example, message
        // "Login failed" with code 5 is shown as "Login failed(5)".
        if (errorCode != AuthErrorCode.NotVerifiedKrpcUser.value) {
            errorMessage = "$errorMessage($errorCode)"
        }

        val dialog = NUIAlertDialog(activity)
        dialog.setMessage(errorMessage)
        // A null action only closes the popup, so the menu stays open for another choice.
        dialog.setPositiveButton(localizedContext.getString(R.string.confirm), null)
        dialog.show()
    }

    /**
     * After internal sign-out, a new result is dispatched with the success code and empty texts.
     * Only the request tag is kept from the sign-out result, so the listener sees success whatever
     * the sign-out returned.
     */
    private fun internalSignOutAndDispatch() {
        accountMenuDialog.loginViewDelegate.internalSignOut(object : NUILegacyListener {
            override fun onResult(result: NXToyResult) {
                dispatchResult(
                    NXToyResult(
                        AuthErrorCode.Success.value,
                        "",
                        "",
                        result.requestTag
                    )
                )
            }
        })
    }

    /**
     * Credentials are deleted only for menus opened from the PLAYNOW state, and nothing happens
     * otherwise.
     */
    internal fun deleteLocalCredential(activity: Activity) {
        if (initialState == AccountMenuInitialState.PLAYNOW_STATE) {
            accountMenuDialog.loginViewDelegate.deleteLocalCredential(activity)
        }
    }

    /**
     * The result is delivered to the listener before the observer is removed and the dialog
     * dismissed.
     */
    internal fun dispatchResult(result: NXToyResult) {
        listener?.onResult(result)

        accountMenuDialog.loginViewDelegate.removePrimaryPlatformChangeObserver(::onChangePrimaryPlatform)
        accountMenuDialog.dismiss()
    }

    /**
     * A null, finishing or destroyed activity counts as unavailable.
     */
    internal fun isActivityAvailable(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }

        return !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * Both the confirm button and cancelling the alert dispatch the same result, so closing it by
     * either route delivers the result.
     */
    internal fun showAccountChangeAlertDialog(result: NXToyResult) {
        val dialog = NUIAlertDialog(activity)
        dialog.setMessage(localizedContext.getString(R.string.npres_account_menu_desc_login_success))
        dialog.setPositiveButton(localizedContext.getString(R.string.confirm)) {
            dispatchResult(result)
        }

        dialog.setOnCancelListener { dispatchResult(result) }
        dialog.show()
    }

    /**
     * Only the PLAYNOW state shows a completion alert before dispatching a Linked result, and
     * other states dispatch at once.
     */
    internal fun showAccountLinkAlertDialog(result: NXToyResult) {
        if (initialState == AccountMenuInitialState.PLAYNOW_STATE) {
            val dialog = NUIAlertDialog(activity)
            dialog.setMessage(localizedContext.getString(R.string.npres_nexon_account_link_completion_msg))
            dialog.setPositiveButton(localizedContext.getString(R.string.confirm)) {
                dispatchResult(result)
            }

            dialog.setOnCancelListener {
                dispatchResult(result)
            }
            dialog.show()
        } else {
            dispatchResult(result)
        }
    }

    /**
     * The clicked view's tag is read as the target URL. A non-String or empty tag is ignored, and
     * the page title comes from a localized string.
     */
    private val onLinkButtonClickListener = View.OnClickListener { view: View ->
        val buttonContentUrl = if (view.tag is String) view.tag as String else ""
        if (buttonContentUrl.isNotEmpty()) {
            val buttonContent = localizedContext.getString(
                R.string.npres_auth_arena_terms_of_use_link
            )

            accountMenuDialog.loginViewDelegate.showTermsAndPrivacyPolicyWeb(activity, buttonContentUrl, buttonContent)
        }
    }

    /**
     * PLAYNOW and the other named state return to their own screens. General and any other value
     * return to the initial menu state.
     */
    private fun onBackButtonPressed(dialog: NUIAccountMenuDialog) {
        when (initialState) {
            AccountMenuInitialState.PLAYNOW_STATE -> dialog.changeState(NUIAccountMenuPlayNowState())
            AccountMenuInitialState.GAMANIA_STATE -> dialog.changeState(NUIAccountMenuGamaniaState())
            else -> dialog.changeState(NUIAccountMenuInitialState())
        }
    }

    /**
     * A null tag is logged and ignored. Otherwise the tag is cast to Int and used as the login
     * type.
     */
    private fun changeAccount(tag: Any?) {
        if (tag == null) {
            ToyLog.e(
                Authentication.SHOW_ACCOUNT_MENU,
                "loginType Tag is null"
            )
            return
        }

        val loginType = tag as Int
        // The selection event is logged only for a valid login type and a list that includes the
        // tracked type. The sign-in below starts either way.
        if (NXToyLoginType.isValidLoginType(loginType) && shouldSendNexonPlayNxLog) {
            val data: MutableMap<String?, Any?> = mutableMapOf()
            data["targettoyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId
            data["toyaccesstype"] = "accountsetting"
            data["memtype"] = loginType.toString()
            NXPNXLog.sendNXLog(
                NEXON_PLAY_SELECT_AUTH_TYPE,
                NXPJsonUtil.toJsonString(data)
            )
        }
        changeAccountWithProviderCode(loginType)
    }

    /**
     * Bundle keys read from the dialog arguments, and the event names passed to sendNXLog.
     */
    companion object {
        private const val KEY_MEMBERSHIP_LIST = "membershipList"
        private const val KEY_BEFORE_LOGIN_TYPE = "loginType"
        private const val KEY_USE_NEXON_CI = "useNexonCI"
        private const val KEY_INITIAL_STATE = "initialState"

        private const val NEXON_PLAY_LOGIN_SUCCESS: String = "TOY_NXPlay_Login_Success"
        private const val NEXON_PLAY_SELECT_AUTH_TYPE: String = "TOY_NXPlay_Login_AuthType_Select"
    }
}
