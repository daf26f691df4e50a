package kr.co.callalin.mdev.android.web

import com.callalin.platform.ui.web.NUIWebInfo

/**
 * The older name of the web page to show: it holds an NUIWebInfo (what the UI layer's web screen
 * shows) and sets it in the forms its callers use.
 */
class NXPWebInfo(url: String) {
    val webInfo = NUIWebInfo(url)

    fun setTitleBar(hasTitleBar: Boolean) {
        webInfo.hasTitleBar = hasTitleBar
    }

    fun setTitle(title: String) {
        webInfo.title = title
    }

    fun addSchemeAction(scheme: String, listener: NXPWebSchemeActionListener) =
        webInfo.addSchemeAction(scheme, listener::actionPerformed)
}
