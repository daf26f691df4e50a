/*
 * Runs the parental identity verification flow and reports its result through a callback.
 * verifyParentalIdentity first checks for a valid session of a main provider login type. It then
 * asks NXPAuth for a web token and opens the identity verification page for the parent target.
 * Every failure path shows a confirm dialog with the message and error code. The failure callback
 * runs only from that dialog's confirm or cancel action, so the caller learns of a failure only
 * after the user dismisses the dialog.
 */
package com.callalin.platform.ui.auth

import android.app.Activity

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager

class NUIAuth {

    /**
     * Runs confirmBlock both when the localized confirm button is pressed and when the dialog is
     * cancelled, so cancelling still reaches the caller.
     */
    fun showConfirmDialog(activity: Activity, message: String, confirmBlock: () -> Unit) {
        NUIAlertDialog(activity).apply {
            setMessage(message)
            setPositiveButton(
                NUILocaleManager.localizedContext(activity)
                    .getString(R.string.confirm)
            ) {
                confirmBlock()
            }
            setOnCancelListener { confirmBlock() }
        }.show()
    }

    interface VerifyParentalIdentityCallback {
        fun onSuccess(iivKey: String)
        fun onFailure(error: NUIError)
    }

    fun verifyParentalIdentity(activity: Activity, callback: VerifyParentalIdentityCallback) {
        val session = NXToySessionManager.getInstance().validSession

        // No session, or a session whose login type is not a main provider, fails with
        // NotUsedGuestUserOrNotLoggedInUser before any token is requested.
        if (session == null || !NXToyLoginType.isMainProviderType(session.type)) {
            val errorCode = AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value
            val errorMessage = NUILocaleManager.localizedContext(activity)
                .getString(R.string.npres_not_used_guest_user_or_not_logined_user_message)
            showConfirmDialog(activity, "$errorMessage ($errorCode)") {
                callback.onFailure(NUIError(errorCode, errorMessage, errorMessage))
            }

            return
        }

        NXPAuth.issueWebToken(object: NXPAuth.EncryptForIdentityVerificationCallback {
            override fun onComplete(state: String, webToken: String) {
                // The state and web token from NXPAuth are passed unchanged to the verification
                // page. On success the page's iiv key goes straight to the caller with no dialog.
                NUIInsignIdentityVerification().showPage(
                    activity,
                    NUIInsignIdentityVerification.Target.PARENT,
                    state,
                    webToken,
                    onSuccess = { this.handleSuccess(it) },
                    onFailure = { this.handleFailure(it) }
                )
            }

            private fun handleSuccess(iivKey: String) {
                callback.onSuccess(iivKey)
            }

            private fun handleFailure(error: NUIError) {
                // A user cancel from the page is reported as VerifyParentalIdentityCancel, with a
                // localized cancel message used as both message and detail. Any other error keeps
                // its own code, message and detail.
                val (errorCode, errorMessage, errorDetail) =  if (error.code == AuthErrorCode.UserCancel.value) {
                    val cancelMessage = NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_parental_iv_cancel_message)
                    Triple(
                        AuthErrorCode.VerifyParentalIdentityCancel.value,
                        cancelMessage,
                        cancelMessage
                    )
                } else {
                    Triple(error.code, error.message, error.detail)
                }
                val nuiError = NUIError(errorCode, errorMessage, errorDetail)
                showConfirmDialog(activity, "${nuiError.message} (${nuiError.code})") {
                    callback.onFailure(nuiError)
                }
            }

            // A failure to issue the token shows the generic retry message with the NXPError code.
            // The same message fills both the message and detail of the reported error, and the
            // error text is written to the authentication log.
            override fun onFailure(error: NXPError) {
                val retryMessage = NUILocaleManager.localizedContext(activity)
                    .getString(R.string.npres_common_error_retry_message)
                showConfirmDialog(activity, "$retryMessage (${error.errorCode})") {
                    callback.onFailure(NUIError(error.errorCode, retryMessage, retryMessage))
                }
                ToyLog.e(
                    Authentication.AUTHENTICATION,
                    "[Fail] issueWetToken. errorCode:${error.errorCode} errorText:${error.errorText}"
                )
            }

        })
    }
}
