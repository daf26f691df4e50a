/*
 * Declares the login screen's operations that an implementation must provide. These cover sign-in
 * by provider code, by auth info or by pending info, sign-out, account change, several dialogs and
 * web views, and primary-platform observers. Results come back through NXToyResult lambdas,
 * NUILegacyListener or success and fail callbacks, depending on the method.
 */
package com.callalin.platform.ui.auth.delegate

import android.app.Activity
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.auth.ial.interfaces.NUIPrimaryPlatformChangeObserver
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

internal interface NUILoginViewDelegate {
    fun internalSignOut(listener: NUILegacyListener?)
    /**
     * The result arrives through the loginListener lambda as an NXToyResult, the same shape every
     * sign-in and reset-password method in this interface uses.
     */
    fun changeAccount(activity: Activity, providerCode: Int, loginListener: (result: NXToyResult) -> Unit)
    fun deleteLocalCredential(activity: Activity)
    fun disconnectAuthProvider(initialProviderCode: Int)
    fun showLoginHistoryDialog(activity: Activity)
    fun showTermsAndPrivacyPolicyWeb(
        activity: Activity,
        clickedText: String,
        termsLinkText: String
    )

    /**
     * Unlike the sign-in methods, this reports through two callbacks: successCallback carries no
     * data, and failCallback carries an error code and a message.
     */
    fun showArenaMigrationDialog(
        activity: Activity, result: NXToyResult, lastTriedProviderCode: Int,
        successCallback: () -> Unit, failCallback: (errorCode: Int, errorMessage: String) -> Unit
    )

    /**
     * signOut takes an Activity and internalSignOut does not; both report through a
     * NUILegacyListener, which may be null.
     */
    fun signOut(activity: Activity, listener: NUILegacyListener?)
    fun loginWithType(activity: Activity, providerCode: Int, loginListener: (result: NXToyResult) -> Unit)
    fun signInWithAuthInfo(
        activity: Activity,
        authInfo: NXPProviderAuthenticationInfo,
        loginListener: (result: NXToyResult) -> Unit
    )

    fun signInWithPendingAuthenticationInfo(
        activity: Activity,
        loginListener: (result: NXToyResult) -> Unit
    )

    fun showResetPasswordViewForSModeUser(
        activity: Activity,
        loginListener: (result: NXToyResult) -> Unit
    )

    fun showResetPasswordViewForNModeUser(
        activity: Activity,
        loginListener: (result: NXToyResult) -> Unit
    )

    fun showBannedUserPopup(activity: Activity, result: NXToyResult)

    fun deleteGuestUserId()

    // IAL
    fun addPrimaryPlatformChangeObserver(observer: NUIPrimaryPlatformChangeObserver)
    /**
     * Takes the same observer type as addPrimaryPlatformChangeObserver, so a caller passes the
     * instance it registered there to unregister it.
     */
    fun removePrimaryPlatformChangeObserver(observer: NUIPrimaryPlatformChangeObserver)
}
