package kr.co.callalin.toy.android.ui.web

import android.app.Activity
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.web.GSInAppWebRequestInfo
import kr.co.callalin.npaccount.web.NXPWebSettings
import kr.co.callalin.npaccount.web.result.NXPToyWebResult

/**
 * The in-app web that NXPWeb drives: its pages, back, close and settings.
 */
interface INXPWeb {
    fun setWebViewListener(listener: NXPWebViewListener)
    fun setCloseListener(listener: NPCloseListener)
    fun load(url: String)
    fun load(request: GSInAppWebRequestInfo)
    fun show(activity: Activity, url: String)
    fun show(activity: Activity, request: GSInAppWebRequestInfo)
    fun canGoBack(): Boolean
    fun close()
    fun getWebSettings(): NXPWebSettings
    fun setWebSettings(webSettings: NXPWebSettings)
    fun goBack()
}

/**
 * Told of an in-app web's page loads.
 */
interface NXPWebViewListener {
    fun onFinishedLoading(url: String?)
    fun onReceivedError(result: NXPToyWebResult)
    fun onStartedLoading(url: String?)
}
