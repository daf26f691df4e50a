package kr.co.callalin.toy.android.ui.board

import android.app.Activity
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.npaccount.listener.NPCloseListener

/**
 * The toy layer's web screen: shows a page (NXPWebInfo) in the UI layer's web screen
 * (NXBoardManager.showWeb) and tells the close listener when it is closed.
 */
class NXPWebDialog private constructor(private val webInfo: NXPWebInfo, private val isLegacyUi: Boolean) {
    private var closeListener: NPCloseListener? = null

    fun setCloseListener(listener: NPCloseListener?) {
        closeListener = listener
    }

    fun showDialog(activity: Activity, tag: String) =
        NXBoardManager.getInstance().showWeb(activity, webInfo, isLegacyUi, closeListener)

    companion object {
        @JvmStatic
        fun newInstance(activity: Activity, webInfo: NXPWebInfo, isLegacyUi: Boolean) = NXPWebDialog(webInfo, isLegacyUi)
    }
}
