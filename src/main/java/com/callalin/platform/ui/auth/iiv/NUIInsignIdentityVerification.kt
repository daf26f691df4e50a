package com.callalin.platform.ui.auth.iiv

import android.app.Activity
import android.net.Uri
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.platform.ui.R
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo

/**
 * The identity verification page of the sign-in server (InSign) for the web token's state: the
 * page ends by sending the browser to nxpiiv://complete?iivKey=<key>, whose key goes to onSuccess;
 * the user closing the page is a UserCancel.
 */
class NUIInsignIdentityVerification {
    enum class Target(val value: String) { PARENT("parent") }

    fun showPage(activity: Activity, target: Target, state: String, webToken: String, onSuccess: (String) -> Unit, onFailure: (NUIError) -> Unit) {
        val url = Uri.parse(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign)).buildUpon()
            .appendPath("identity-verification")
            .appendQueryParameter("target", target.value)
            .appendQueryParameter("state", state)
            .appendQueryParameter("web_token", webToken)
            .build().toString()
        var done = false
        val webInfo = NUIWebInfo(url).apply {
            addSchemeAction(COMPLETE) { _, data ->
                done = true
                NUIWeb.closeWeb(activity)
                onSuccess(Uri.parse("$COMPLETE?$data").getQueryParameter("iivKey").orEmpty())
            }
        }
        NUIWeb.showWeb(activity, webInfo, false) { _, _ ->
            if (!done) {
                val message = NUILocaleManager.localizedContext(activity).getString(R.string.npres_logincancel)
                onFailure(NUIError(AuthErrorCode.UserCancel.value, message, message))
            }
        }
    }

    private companion object {
        const val COMPLETE = "nxpiiv://complete"
    }
}
