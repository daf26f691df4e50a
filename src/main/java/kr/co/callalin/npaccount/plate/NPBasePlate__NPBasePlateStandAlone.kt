/*
 * Three top-level functions open base-plate dialogs for a given Activity. The game-info and
 * terms-list functions post a request through NXToyRequestPostman. In the callback they either
 * build the dialog from the typed result, or log the failure and show an alert with the server's
 * error text on the UI thread. The account function builds its dialog synchronously from the
 * current session and does nothing when the session is not logged in.
 */
package kr.co.callalin.npaccount.plate

import android.app.Activity

import com.google.gson.Gson
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Policy
import com.callalin.core_ktx.core.log.model.Service
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager

import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult
import kr.co.callalin.npaccount.plate.request.NXToyGetGameInfoRequest
import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult
import kr.co.callalin.toy.android.ui.baseplate.NPGameInfoDialog
import kr.co.callalin.toy.android.ui.baseplate.NPTermsListDialog
import kr.co.callalin.toy.android.ui.baseplate.NPUserInfoDialog

fun showGameInfo(activity: Activity) {

    NXToyRequestPostman.getInstance()
        .postRequest(NXToyGetGameInfoRequest()) { result ->
            if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
                val gson = Gson()
                // The payload is serialized back to a JSON string because the dialog factory takes
                // the game info as a string; the cast relies on a successful response to this
                // request being an NXToyGameInfoResult.
                val gameInfo = gson.toJson((result as NXToyGameInfoResult).result)
                NPGameInfoDialog.newInstance(activity, gameInfo).showDialog(activity, "NPGameInfoDialog")
            } else {
                ToyLog.e(Service.GAME_INFO,"failed GetGameInfo. result:$result")

                // The alert shows result.errorText with one localized confirm button and no click
                // listener attached.
                activity.runOnUiThread {
                    NUIAlertDialog(activity).apply {
                        setMessage(result.errorText)
                        setPositiveButton(NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.confirm), null)
                        show()
                    }
                }
            }
        }
}

fun showMyAccount(activity: Activity, title: String) {
    val session = NXToySessionManager.getInstance()
    // A not-logged-in session returns here silently, so the caller gets no dialog and no message.
    if (session.session.type == NXToyLoginType.LoginTypeNotLogined.value) {
        return
    }

    val nxToySession = session.session
    // The dialog receives only the session's login type, display name and npaCode.
    NPUserInfoDialog.newInstance(
        activity,
        title,
        nxToySession.type,
        nxToySession.displayName,
        nxToySession.npaCode
    ).showDialog(activity, "NPUserInfoDialog")

}

fun showTermsList(activity: Activity, title: String) {
    // The request is built with the fixed string "baseplate" and sent without other parameters.
    val request = NXToyGetTermsListRequest("baseplate")

    NXToyRequestPostman.getInstance().postRequest(request) { result ->
        if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
            val resultSet = (result as NXToyTermsListResult).result
            // If any term has the GDPR exposure type, the callback returns without showing the
            // list or any message. For example, terms [A, B(GDPR)] show nothing, while [A, C] open
            // the dialog with both terms.
            if (resultSet.terms.firstOrNull { it.getExposureType() == NXToyTerm.ExposureType.GDPR } != null) {
                return@postRequest
            }

            val dialog = NPTermsListDialog.newInstance(activity, title)
            // The full term list, unfiltered, is handed to the dialog before it is shown.
            dialog.setTermsList(resultSet.terms)
            dialog.showDialog(activity, "NPTermsListDialog")
        } else {
            // A failure is logged under the terms policy tag and reported with the same alert as a
            // game-info failure.
            ToyLog.e(Policy.TERMS, "failed GetTermsList. result:$result")

            activity.runOnUiThread {
                NUIAlertDialog(activity).apply {
                    setMessage(result.errorText)
                    setPositiveButton(
                        NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.confirm), null
                    )
                    show()
                }
            }
        }
    }
}
