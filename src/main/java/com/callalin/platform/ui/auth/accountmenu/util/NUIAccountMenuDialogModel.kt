/*
 * Runs an account switch from the account menu and turns its outcome into dialogs or a published
 * result. requestSignIn records the current session's login type and the requested one, then asks
 * loginViewDelegate to change account. Each callback goes through handleSignInResult: a success is
 * either published at once or after a confirmation dialog, and a failure is mapped to an
 * AuthErrorCode. That code leads to a retry with pending authentication info, a banned, migration
 * or terms dialog, or a plain error popup. isLoading and loginResult are the observable state that
 * a binding layer watches, and loginViewDelegate must be assigned before any call.
 */
package com.callalin.platform.ui.auth.accountmenu.util

import android.app.Activity
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXPSignInResultType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

internal class NUIAccountMenuDialogModel {

    /**
     * Assigned from outside; any flow started before assignment throws
     * UninitializedPropertyAccessException on first use.
     */
    lateinit var loginViewDelegate: NUILoginViewDelegate

    /**
     * Set true before each delegate request (change account, pending sign-in, internal sign-out)
     * and cleared when its callback arrives.
     */
    val isLoading = ObservableBoolean(false)
    /**
     * Receives the result that ends a flow; error popups from showErrorPopup with a code and
     * message do not set it.
     */
    val loginResult = ObservableField<ToyLoginResult>()

    /**
     * Login type of the session before the switch, captured in requestSignIn; it decides the
     * PlayNow, guest and GAMANIA branches.
     */
    private var initialProviderCode: Int = NXToyLoginType.LoginTypeNotLogined.value
    /**
     * Provider the user asked for; it tells a Beanfun link apart and is passed to the Arena
     * migration dialog.
     */
    private var lastTriedProviderCode = initialProviderCode

    private fun showErrorPopup(activity: Activity, result: NXToyResult) {
        val localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)
        // Only a ToyLoginResult carries termsAgree; any other result falls through to the generic
        // popup.
        if (result is ToyLoginResult) {
            val loginResult = result.result
            val termsAgree = loginResult.termsAgree

            // A link that succeeded without all terms agreed is undone: confirm or cancel signs
            // out, and observers get the sign-out result instead of the link.
            if (NXPSignInResultType.Linked.value == loginResult.loginResultType &&
                !NXPTermsManager.getInstance().didCheckAllTerms(termsAgree)
            ) {
                val buttonText = localizedContext.getString(R.string.confirm)
                val messageText =
                    localizedContext.getString(R.string.npres_account_link_additional_terms_agreement_fail_message)

                val alertDialog = NUIAlertDialog(activity)
                alertDialog.setMessage(messageText)
                alertDialog.setPositiveButton(buttonText) {
                    internalSignOutAndDispatch()
                }
                alertDialog.setOnCancelListener {
                    internalSignOutAndDispatch()
                }
                alertDialog.show()
                return
            }
        }

        val errorCode = result.errorCode
        val errorMsg = result.errorText

        showErrorPopup(activity, errorCode, errorMsg)
    }

    private fun showErrorPopup(activity: Activity, errorCode: Int, errorMessage: String) {
        // For example, the message "Failed" with code 123 becomes "Failed(123)".
        val errorText = "$errorMessage($errorCode)"

        val localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)
        val buttonText = localizedContext.getString(R.string.confirm)

        val alertDialog = NUIAlertDialog(activity)
        alertDialog.setMessage(errorText)
        alertDialog.setPositiveButton(buttonText) {}
        alertDialog.show()
    }

    private fun handleNeedResolvingError(activity: Activity) {
        // A guest moving to another account in the GAMANIA environment only gets an explanatory
        // dialog and nothing is retried. Every other case retries with the pending authentication
        // info.
        if (NXPAuthenticationEnvironment.GAMANIA == NXPService.getAuthenticationEnvironment() && NXToyLoginType.LoginTypeGuest.value == initialProviderCode) {
            val localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)
            val messageText1 =
                localizedContext.getString(R.string.npres_beanfun_account_already_exist_game_data)
            val messageText2 =
                localizedContext.getString(R.string.npres_link_another_beanfun_account)
            val messageText = messageText1 + "\n" + messageText2

            val buttonText = localizedContext.getString(R.string.confirm)

            val alertDialog = NUIAlertDialog(activity)
            alertDialog.setMessage(messageText)
            alertDialog.setPositiveButton(buttonText) { }
            alertDialog.show()
        } else {
            signInWithPendingAuthenticationInfo(activity)
        }
    }

    private fun handleSignInError(activity: Activity, result: NXToyResult) {
        // Converts the integer code to the enum so the when can match it; any code not listed
        // falls into else.
        val errorCode =
            AuthErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode)
        when (errorCode) {
            AuthErrorCode.UsingNpsnUserNeedResolve -> {
                handleNeedResolvingError(activity)
            }
            AuthErrorCode.InactiveAccount,
            AuthErrorCode.WithdrawalProcessingByTheUser,
            AuthErrorCode.NeedAuth, -> {
                signInWithPendingAuthenticationInfo(activity)
            }
            AuthErrorCode.NsrrsBlockIdentityVerification -> {
                showBannedUserPopup(activity, result)
            }
            AuthErrorCode.NsrrsCommonBlock -> {
                // Casts, so this code must come on a ToyLoginResult; the blocked result is
                // published as is for observers to handle.
                loginResult.set(result as ToyLoginResult)
            }
            AuthErrorCode.NeedToCreateArenaAccount -> {
                migrateLegacyToArenaAccount(activity, result)
            }
            // These codes and any unlisted code end in the same terms-or-generic popup.
            AuthErrorCode.AuthBannedUser,
            AuthErrorCode.NeedChannelingAgree,
            -> {
                showErrorPopup(activity, result)
            }
            else -> {
                showErrorPopup(activity, result)
            }
        }
    }

    private fun handleSignInResult(activity: Activity, result: NXToyResult) {
        // Cleared first, so every route below, including dialogs and a retry that sets it again,
        // starts with loading off.
        isLoading.set(false)

        // A success needs both the SUCCESS code and a ToyLoginResult; a success code on another
        // result type is handled as an error.
        if (NXToyErrorCode.SUCCESS.value == result.errorCode && result is ToyLoginResult) {
            // Leaving a PlayNow session drops its local credential, whatever the result type turns
            // out to be.
            if (NXToyLoginType.LoginTypePlayNow.value == initialProviderCode) {
                loginViewDelegate.deleteLocalCredential(activity)
            }

            when (result.result.loginResultType) {
                NXPSignInResultType.Changed.value -> {
                    showAccountChangeAlertDialog(activity, result)
                }
                NXPSignInResultType.Linked.value -> {
                    // Checked before the Beanfun branch, so a PlayNow session linked through
                    // Beanfun gets the link dialog and no provider cleanup.
                    if (NXToyLoginType.LoginTypePlayNow.value == initialProviderCode) {
                        showAccountLinkAlertDialog(activity, result)
                    } else if (NXToyLoginType.LoginTypeBeanfun.value == lastTriedProviderCode) {
                        if (NXToyLoginType.LoginTypeGuest.value == initialProviderCode) {
                            loginViewDelegate.deleteGuestUserId()
                        } else {
                            loginViewDelegate.disconnectAuthProvider(initialProviderCode)
                        }

                        loginResult.set(result)
                    } else {
                        loginResult.set(result)
                    }
                }
                else -> {
                    loginResult.set(result)
                }
            }
        } else {
            handleSignInError(activity, result)
        }
    }

    private fun internalSignOutAndDispatch() {
        isLoading.set(true)
        // The sign-out outcome is republished as a ToyLoginResult with empty strings, keeping only
        // its error code and request tag.
        loginViewDelegate.internalSignOut(object : NUILegacyListener {
            override fun onResult(result: NXToyResult) {
                isLoading.set(false)

                val errorCode = result.errorCode
                val requestTag = result.requestTag
                loginResult.set(ToyLoginResult(errorCode, "", "", requestTag))
            }
        })
    }

    private fun migrateLegacyToArenaAccount(activity: Activity, result: NXToyResult) {
        // The first callback retries sign-in as NXArena, which recaptures both provider codes. The
        // second callback reports a migration failure in a plain popup.
        loginViewDelegate.showArenaMigrationDialog(
            activity,
            result,
            lastTriedProviderCode,
            { requestSignIn(activity, NXToyLoginType.LoginTypeNXArena) },
            { errorCode: Int, errorMessage: String ->
                showErrorPopup(activity, errorCode, errorMessage)
            }
        )
    }

    private fun showAccountChangeAlertDialog(activity: Activity, result: ToyLoginResult) {
        val localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)
        val buttonText = localizedContext.getString(R.string.confirm)
        val messageText = localizedContext.getString(R.string.npres_account_menu_desc_login_success)

        // show alert dialog
        val alertDialog = NUIAlertDialog(activity)
        alertDialog.setMessage(messageText)
        alertDialog.setPositiveButton(buttonText) {
            loginResult.set(result)
        }
        alertDialog.setOnCancelListener {
            loginResult.set(result)
        }
        alertDialog.show()
    }

    private fun showAccountLinkAlertDialog(activity: Activity, result: ToyLoginResult) {
        val localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)
        val buttonText = localizedContext.getString(R.string.confirm)
        val messageText =
            localizedContext.getString(R.string.npres_nexon_account_link_completion_msg)

        // show alert dialog
        val alertDialog = NUIAlertDialog(activity)
        alertDialog.setMessage(messageText)
        alertDialog.setPositiveButton(buttonText) {
            loginResult.set(result)
        }
        alertDialog.setOnCancelListener {
            loginResult.set(result)
        }
        alertDialog.show()
    }

    private fun showBannedUserPopup(activity: Activity, result: NXToyResult) {
        loginViewDelegate.showBannedUserPopup(activity, result)
    }

    private fun signInWithPendingAuthenticationInfo(activity: Activity) {
        isLoading.set(true)
        // The retry's result goes back through handleSignInResult, so it can succeed or hit
        // handleSignInError again.
        loginViewDelegate.signInWithPendingAuthenticationInfo(activity) {
            handleSignInResult(activity, it)
        }
    }

    fun requestSignIn(activity: Activity, loginType: NXToyLoginType) {
        isLoading.set(true)

        // Read before changeAccount runs, so later branches compare against the session as it was
        // before the switch.
        initialProviderCode = NXToySessionManager.getInstance().session.type
        lastTriedProviderCode = loginType.value

        loginViewDelegate.changeAccount(
            activity,
            loginType.value
        ) {
            handleSignInResult(activity, it)
        }
    }
}
