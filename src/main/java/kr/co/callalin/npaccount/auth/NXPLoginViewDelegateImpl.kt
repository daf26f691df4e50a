/*
 * Adapts the UI layer's login view delegate interface onto the auth manager singleton, the session
 * manager, the board manager and several account dialogs. Most methods forward their arguments to
 * NXToyAuthManager.getInstance() and wrap the caller's lambda or legacy listener, passing each
 * NXToyResult through unchanged. The delegate keeps no state of its own and fetches every
 * singleton afresh on each call. Session state is touched only in the migration flow, which sets a
 * credential from the login result, shows a dialog, and discards that credential when the dialog
 * reports completion or failure.
 */
package kr.co.callalin.npaccount.auth

import android.app.Activity

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.ial.interfaces.NUIPrimaryPlatformChangeObserver
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.npaccount.services.NXPBanUserHandler
import kr.co.callalin.toy.android.ui.auth.arena.migration.NUIArenaAccountMigrationDialog
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog

/**
 * Has no fields, so every instance behaves the same and can be created freely.
 */
internal class NXPLoginViewDelegateImpl : NUILoginViewDelegate {
    override fun addPrimaryPlatformChangeObserver(observer: NUIPrimaryPlatformChangeObserver) =
        NXToyAuthManager.getInstance().addPrimaryPlatformChangeObserver(observer)

    override fun changeAccount(
        activity: Activity,
        providerCode: Int,
        loginListener: (NXToyResult) -> Unit
    ) = NXToyAuthManager.getInstance().changeAccount(activity, providerCode) { result ->
        loginListener.invoke(result)
    }

    override fun deleteGuestUserId() = NXToyAuthManager.getInstance().deleteGuestUserId()

    /**
     * The auth manager gets the application context, not the activity itself.
     */
    override fun deleteLocalCredential(activity: Activity) = NXToyAuthManager.getInstance().deleteLocalCredential(activity.applicationContext)

    /**
     * The second argument is always null here.
     */
    override fun disconnectAuthProvider(initialProviderCode: Int) = NXToyAuthManager.getInstance().disconnectAuthProvider(initialProviderCode, null)

    /**
     * When listener is null, the sign-out result is dropped.
     */
    override fun internalSignOut(listener: NUILegacyListener?) =
        NXToyAuthManager.getInstance().internalSignOut { result ->
            listener?.onResult(result)
        }

    override fun loginWithType(
        activity: Activity,
        providerCode: Int,
        loginListener: (NXToyResult) -> Unit
    ) {
        NXToyAuthManager.getInstance().loginWithType(activity, providerCode) { result ->
            loginListener.invoke(result)
        }
    }

    override fun removePrimaryPlatformChangeObserver(observer: NUIPrimaryPlatformChangeObserver) =
        NXToyAuthManager.getInstance().removePrimaryPlatformChangeObserver(observer)

    override fun showArenaMigrationDialog(
        activity: Activity,
        result: NXToyResult,
        lastTriedProviderCode: Int,
        successCallback: () -> Unit,
        failCallback: (errorCode: Int, errorMessage: String) -> Unit
    ) {

        // Any other result type is logged and the method returns, so neither successCallback nor
        // failCallback runs.
        if (result !is ToyLoginResult) {
            ToyLog.e ("[LoginSelector] signInResult type is unexpected. resultClass:${result::class.java.name}")
            return
        }

        val data = result.result
        // The guid and npToken from the login result are set as the session credential before the
        // dialog opens, and both dialog outcomes below discard it again.
        NXToySessionManager.getInstance().onUpdateCredential(NXPAuthRequestCredential(data.guid, data.npToken))

        val dialog = NUIArenaAccountMigrationDialog.newInstance (
            activity,
            data.prevGuid,
            data.prevMemberId,
            data.prevMemberType,
            data.npToken,
            lastTriedProviderCode
        ).apply {
            // Each outcome discards the session credential before notifying the caller, so the
            // credential does not outlive the dialog.
            callback = object : NUIArenaAccountMigrationDialog.Callback {
                override fun onComplete() {
                    NXToySessionManager.getInstance().onDiscardCredential()
                    successCallback.invoke()
                }

                override fun onFailure(errorCode: Int, errorMessage: String?) {
                    NXToySessionManager.getInstance().onDiscardCredential()
                    // The dialog may report a null message, but failCallback takes a non-null
                    // String, so null becomes an empty string.
                    failCallback.invoke(errorCode, errorMessage.orEmpty())
                }
            }
        }

        dialog.showDialog(activity, "NUIArenaAccountMigrationDialog")
    }

    override fun showBannedUserPopup(
        activity: Activity,
        result: NXToyResult,
    ) = NXPBanUserHandler(activity) { _, _ -> }.onResult(result)

    override fun showLoginHistoryDialog(activity: Activity) {
        // Always opens with the AGREE alert type and uses the shared "NPDialogBase" tag, not its
        // own class name.
        val loginHistoryDialog = NXPLoginHistoryDialog.newInstance(activity, NXPLoginHistoryAlertType.AGREE)
        loginHistoryDialog.showDialog(activity, "NPDialogBase")
    }

    override fun showResetPasswordViewForNModeUser(
        activity: Activity,
        loginListener: (NXToyResult) -> Unit
    ) = NXToyAuthManager.getInstance().showResetPasswordViewForNModeUser(activity) { result ->
        loginListener.invoke(result)
    }

    override fun showResetPasswordViewForSModeUser(
        activity: Activity,
        loginListener: (NXToyResult) -> Unit
    ) =
        NXToyAuthManager.getInstance().showResetPasswordViewForSModeUser(activity) { result ->
            loginListener.invoke(result)
        }

    override fun showTermsAndPrivacyPolicyWeb(
        activity: Activity,
        clickedText: String,
        termsLinkText: String
    ) {
        // An exact string match chooses the page: if clickedText and termsLinkText are both
        // "Terms", the terms URL opens. Any other text, even one differing only in case, opens the
        // privacy policy URL.
        val isTerms = (clickedText == termsLinkText)
        val url = when(isTerms) {
            true -> NXPArenaUtil.getTermURL()
            false -> NXPArenaUtil.getPolicyURL()
        }
        val nxpWebInfo = NXPWebInfo(url).apply {
            // The web page is shown without a title bar.
            setTitleBar(false)
        }
        NXBoardManager.getInstance().showWeb(activity, nxpWebInfo, true, null)
    }

    override fun signInWithAuthInfo(activity: Activity, authInfo: NXPProviderAuthenticationInfo, loginListener: (NXToyResult) -> Unit) {
        // The auth manager takes authInfo before activity, which is the reverse of this method's
        // parameter order.
        NXToyAuthManager.getInstance().postSignInRequest(authInfo, activity) { result ->
            loginListener.invoke(result)
        }
    }

    override fun signInWithPendingAuthenticationInfo(activity: Activity, loginListener: (NXToyResult) -> Unit) {
        NXToyAuthManager.getInstance().signInWithPendingAuthenticationInfo(activity) { result ->
            loginListener.invoke(result)
        }
    }

    /**
     * Forwards to the auth manager's logout; a null listener means the result is dropped.
     */
    override fun signOut(activity: Activity, listener: NUILegacyListener?) {
        NXToyAuthManager.getInstance().logout(activity) { result ->
            listener?.onResult(result)
        }
    }

}
