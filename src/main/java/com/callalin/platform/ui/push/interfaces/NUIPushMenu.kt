package com.callalin.platform.ui.push.interfaces

import android.app.Activity
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.NUIPushMenuOption
import com.callalin.platform.ui.push.PolicyManagerDelegate
import com.callalin.platform.ui.push.TermsManagerDelegate

/**
 * Interface for showing push notification menu.
 */
interface NUIPushMenu {
    /**
     * Shows a menu with a list of push types that users can select.
     *
     * @param activity Activity to display the push menu.
     * @param pushSetting Setting to interact with backend to get state(push on/off) and set changed state.
     * @param policyManager Implementation to check permission status for SMS, Email.
     * @param termsManager Implementation to check agreement status for policy.
     * @param authEnvironment Authentication environment to use.
     * @param option Options for the behaviors of the `showMenu` dialog.
     * @param callback ([NUIError]) -> Unit: Callback to notify end of the `showMenu` action and return error.
     */
    fun showMenu(
        activity: Activity,
        pushSetting: NUIPushSetting,
        policyManager: PolicyManagerDelegate,
        termsManager: TermsManagerDelegate,
        authEnvironment: NXPAuthenticationEnvironment,
        option: NUIPushMenuOption? = NUIPushMenuOption(),
        callback: ((NUIError) -> Unit)?
    )
}
