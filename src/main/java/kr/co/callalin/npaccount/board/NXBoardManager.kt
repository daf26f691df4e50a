package kr.co.callalin.npaccount.board

import android.app.Activity
import android.net.Uri
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.platform.ui.board.NUIOperate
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

    fun getBatchNoticeUri(urlPath: String?, communityId: String?): Uri = NUIOperate.getBatchNoticeUri(urlPath, communityId)

    /**
     * A page of the platform's page server (notice, FAQ, help center, ...) with the params as its
     * query, in the web screen.
     */
    fun showPage(activity: Activity, path: String, title: String?, params: Map<String, Any?>, closeListener: NPCloseListener?) {
        val builder = Uri.parse(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page))
            .buildUpon().appendPath(path)
        params.forEach { (key, value) -> builder.appendQueryParameter(key, value?.toString()) }
        showWeb(activity, NXPWebInfo(builder.build().toString()).apply { title?.let { setTitle(it) } }, false, closeListener)
    }

    fun showNexonCustomerCenter(activity: Activity, params: Map<String, Any?>, title: String, closeListener: NPCloseListener?) =
        showPage(activity, "customer-center", title, params, closeListener)

    companion object {
        private val shared by lazy { NXBoardManager() }

        @JvmStatic
        fun getInstance(): NXBoardManager = shared
    }
}
