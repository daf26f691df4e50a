/*
 * Shows the push ad-information settings dialog only for a logged-in user. Without a valid
 * session, the listener gets an auth-not-valid error and no dialog appears. Otherwise the dialog
 * is built from the caller's option, or from a default whose title comes from a localized string.
 * The dialog is given the policy and terms delegates, the authentication environment and the
 * listener, then shown under a fixed tag.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushMenu
import com.callalin.platform.ui.push.interfaces.NUIPushSetting
import com.callalin.platform.ui.util.NUILocaleManager

class NUIPushMenuImplV2 : NUIPushMenu {
    override fun showMenu(
        activity: Activity,
        setting: NUIPushSetting,
        policyDelegate: PolicyManagerDelegate,
        termsDelegate: TermsManagerDelegate,
        currentAuthenticationEnvironment: NXPAuthenticationEnvironment,
        option: NUIPushMenuOption?,
        listener: ((NUIError) -> Unit)?
    ) {
        val validSession = NXToySessionManager.getInstance().validSession
        if (validSession == null) {
            // This error code comes from NXToyErrorCode rather than NUIPushErrorCode, and it
            // carries the text "not logged in user".
            val error = NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,"not logged in user", "")
            listener?.invoke(error)
            return
        }

        // The title string is read through NUILocaleManager with the application context, so it
        // follows that locale handling and not just the activity's resources.
        NUIAdInformationDialog.newInstance(activity,  option ?: NUIPushMenuOption(NUILocaleManager.getString(activity.applicationContext, R.string.npres_advertisement_receiption_setting_title))).
            apply { policyManagerDelegate = policyDelegate }.
            apply { termsManagerDelegate = termsDelegate }.
            apply { this.currentAuthenticationEnvironment = currentAuthenticationEnvironment }.
            apply { resultListener = listener }.
            showDialog(activity, "NUIAdInformationDialog")
    }
}
