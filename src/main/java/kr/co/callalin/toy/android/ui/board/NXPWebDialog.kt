package kr.co.callalin.toy.android.ui.board

import android.app.Activity
import android.os.Bundle
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.web.NUIWebDialog
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.listener.NPCloseListener

/**
 * The toy layer's web screen: the UI layer's web dialog (NUIWebDialog) under its older name. It
 * shows a page (NXPWebInfo, with its scheme actions) and tells the close listener when it is closed.
 */
open class NXPWebDialog : NUIWebDialog() {
    open fun getDialogName(): String = "NXPWebDialog"

    fun setCloseListener(listener: NPCloseListener?) {
        closeListener = listener?.let { { screenName: String, requestTag: Int ->
            it.onClose(NXToyCloseResult().apply { this.requestTag = requestTag; this.screenName = screenName })
        } }
    }

    companion object {
        @JvmStatic
        fun newInstance(activity: Activity, webInfo: NXPWebInfo, isLegacyUi: Boolean) = NXPWebDialog().apply {
            arguments = Bundle().apply {
                putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                putString("web_info", NXPJsonUtil.toJsonString(webInfo.webInfo))
                putBoolean("isLegacyUi", isLegacyUi)
            }
            schemeActions = webInfo.webInfo.schemeActions
        }
    }
}
