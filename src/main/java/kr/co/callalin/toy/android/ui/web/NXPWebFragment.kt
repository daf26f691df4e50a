package kr.co.callalin.toy.android.ui.web

import android.app.Activity
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.web.GSInAppWeb
import kr.co.callalin.npaccount.web.GSInAppWebRequestInfo
import kr.co.callalin.npaccount.web.NXPWebSettings

/**
 * The older in-app web, kept for NXPWeb: it hands each call to GSInAppWeb, the in-app web of the
 * UI layer (NUIInAppWeb and its fragment).
 */
class NXPWebFragment private constructor(private val web: GSInAppWeb) : INXPWeb {
    override fun setWebViewListener(listener: NXPWebViewListener) {
        web.setOnStartedLoadingListener { listener.onStartedLoading(it.result.url) }
        web.setOnFinishedLoadingListener { listener.onFinishedLoading(it.result.url) }
        web.setOnReceivedErrorListener { listener.onReceivedError(it) }
    }

    override fun setCloseListener(listener: NPCloseListener) = web.setOnCloseListener(listener)
    override fun load(url: String) = web.load(url)
    override fun load(request: GSInAppWebRequestInfo) = web.load(request)
    override fun show(activity: Activity, url: String) = web.show(activity, url)
    override fun show(activity: Activity, request: GSInAppWebRequestInfo) = web.show(activity, request)
    override fun canGoBack(): Boolean = web.canGoBack()
    override fun close() = web.close()
    override fun getWebSettings() = NXPWebSettings(web.getMarginSetting(), web.tag)
    override fun setWebSettings(webSettings: NXPWebSettings) = web.setMarginSetting(webSettings.margins)
    override fun goBack() = web.goBack()

    companion object {
        @JvmStatic
        fun newInstance(webSettings: NXPWebSettings?): INXPWeb =
            NXPWebFragment(webSettings?.let { GSInAppWeb(it.margins, it.tag) } ?: GSInAppWeb())
    }
}
