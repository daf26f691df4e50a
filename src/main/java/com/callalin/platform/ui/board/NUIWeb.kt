/*
 * Opens the web dialog under one fixed fragment tag, and closes it by looking up that same tag in
 * the activity's fragment manager.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo

internal object NUIWeb {
    const val TAG: String = "NUIWebDialog"

    @JvmStatic
    @JvmOverloads
    fun showWeb(
        activity: Activity,
        webInfo: NUIWebInfo,
        isLegacyUI: Boolean = false,
        closeCallback: ((Int, String) -> Unit)? = null,
    ) {
        NUIWebDialog.newInstance(activity, webInfo, isLegacyUI).apply {
            // The dialog's listener takes (screenName, requestTag), so the lambda swaps the
            // arguments into the caller's (Int, String) order. A null callback leaves
            // closeListener null.
            closeListener = closeCallback?.let { { screenName: String, requestTag: Int -> it(requestTag, screenName) } }
        }.showDialog(activity, TAG)
    }

    @JvmStatic
    fun closeWeb(activity: Activity) {
        ToyLog.d(Web.WEB_VIEW, "closeWeb")

        // Any exception from the lookup or the dismiss is swallowed. If no dialog has the tag,
        // nothing happens.
        runCatching {
            with(activity.fragmentManager.findFragmentByTag(TAG) as NUIWebDialog?) {
                if (this != null) {
                    this.dismiss()
                }
            }
        }
    }
}
