package kr.co.callalin.npaccount.board

import android.app.Activity
import com.callalin.platform.ui.board.NUIWeb
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.listener.NPCloseListener

/**
 * Shows the SDK's web pages in the UI layer's web screen (NUIWeb).
 */
class NXBoardManager private constructor() {

    /**
     * Shows the page; the listener learns when its screen is closed, with the screen's name and
     * request tag.
     */
    fun showWeb(activity: Activity, webInfo: NXPWebInfo, isLegacyUI: Boolean, closeListener: NPCloseListener?) {
        NUIWeb.showWeb(activity, webInfo.webInfo, isLegacyUI) { requestTag, screenName ->
            closeListener?.onClose(NXToyCloseResult().apply {
                this.requestTag = requestTag
                this.screenName = screenName
            })
        }
    }

    companion object {
        private val shared by lazy { NXBoardManager() }

        @JvmStatic
        fun getInstance(): NXBoardManager = shared
    }
}
