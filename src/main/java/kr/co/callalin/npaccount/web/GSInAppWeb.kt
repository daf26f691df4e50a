/*
 * Wraps an NUIInAppWeb so callers work with GSInAppWebRequestInfo and NXPToyWebResult instead of
 * the platform request and error types. The constructor applies the margin and tag settings and
 * installs a single web-view listener. That listener forwards start, finish and error events to
 * the optional callback fields, so a callback set later still takes effect, and a null callback
 * drops the event. Each load or show that takes request info converts it into a platform request
 * first. Navigation, close and margin calls pass straight through.
 */
package kr.co.callalin.npaccount.web

import android.app.Activity
import android.graphics.Rect

import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.platform.ui.board.NUIInAppWeb
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.web.NUIWebSettings
import com.callalin.platform.ui.web.NUIWebURLRequest
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.web.result.NXPToyWebResult

/**
 * With no arguments, all margins are zero and the tag is "DefaultWeb". The tag is also reported as
 * the screen name in close results.
 */
class GSInAppWeb @JvmOverloads constructor(
    marginSetting: Rect = Rect(0, 0, 0, 0),
    val tag: String = "DefaultWeb"
) {
    /**
     * Each event builds a fresh result for the callback, tagged with the in-app web request tag.
     */
    private var startedLoadingListener: ((NXPToyWebResult) -> Unit)? = null

    private var finishedLoadingListener: ((NXPToyWebResult) -> Unit)? = null
    private var receivedErrorListener: ((NXPToyWebResult) -> Unit)? = null

    private val nuiInAppWeb = NUIInAppWeb()

    init {
        nuiInAppWeb.webSettings = NUIWebSettings(marginSetting, tag)
        this.setWebListener(nuiInAppWeb)
    }

    fun load(url: String) {
        load(GSInAppWebRequestInfo(url))
    }

    /**
     * Passes the raw URL to the platform, so unlike load(String) no request info is built.
     */
    fun show(activity: Activity, url: String) {
        nuiInAppWeb.show(activity, url)
    }

    fun load(request: GSInAppWebRequestInfo) {
        nuiInAppWeb.load(request.toNuiWebUrlRequest())
    }

    fun show(activity: Activity, request: GSInAppWebRequestInfo) {
        nuiInAppWeb.show(activity, request.toNuiWebUrlRequest())
    }

    private fun setWebListener(inappWeb: NUIInAppWeb) {
        inappWeb.webViewListener = object : NUIWebViewListener {
            override fun onFinishedLoading(url: String?) {
                finishedLoadingListener?.let {
                    val nxpToyWebResult = NXPToyWebResult()
                    nxpToyWebResult.result.url = url
                    nxpToyWebResult.requestTag = NXToyRequestTag.InAppWebView.value
                    it.invoke(nxpToyWebResult)
                }
            }

            override fun onReceivedError(url: String?, result: NUIError?) {
                receivedErrorListener?.let {
                    // A missing error falls back to code 0 and an empty message and detail, so the
                    // callback still gets a complete result.
                    val nxpToyWebResult = NXPToyWebResult(
                        result?.code ?: 0,
                        result?.message ?: "",
                        result?.detail ?: "",
                        NXToyRequestTag.InAppWebView.value
                    )
                    nxpToyWebResult.result.url = url
                    it.invoke(nxpToyWebResult)
                }
            }

            override fun onStartedLoading(url: String?) {
                startedLoadingListener?.let {
                    val nxpToyWebResult = NXPToyWebResult()
                    nxpToyWebResult.result.url = url
                    nxpToyWebResult.requestTag = NXToyRequestTag.InAppWebView.value
                    it.invoke(nxpToyWebResult)
                }
            }
        }
    }

    /**
     * Each scheme action is wrapped in a platform listener that calls the stored lambda with the
     * scheme and its data. Both link lists are copied entry by entry.
     */
    private fun GSInAppWebRequestInfo.toNuiWebUrlRequest(): NUIWebURLRequest{
        val nuiWebUrlRequest = NUIWebURLRequest(url)
        nuiWebUrlRequest.requestHeader = this.requestHeader
        this.schemeActions.forEach { schemeAction ->
            nuiWebUrlRequest.putSchemeAction(schemeAction.key, NUIWebSchemeActionListener { scheme, schemeData ->
                schemeAction.value.invoke(scheme, schemeData)
            })
        }
        this.webLinkURLs.forEach { webLinkURL ->
            nuiWebUrlRequest.addWebLinkURL(webLinkURL)
        }
        this.inAppWebLinkURLs.forEach { inAppWebLinkURL ->
            nuiWebUrlRequest.addInAppWebLinkURL(inAppWebLinkURL)
        }

        return nuiWebUrlRequest
    }

    fun canGoBack(): Boolean {
        return nuiInAppWeb.canGoBack()
    }

    fun close() {
        nuiInAppWeb.close()
    }

    /**
     * Reads from the current settings, so it reflects the last setMarginSetting call.
     */
    fun getMarginSetting(): Rect {
        return nuiInAppWeb.webSettings.margins
    }

    fun goBack() {
        nuiInAppWeb.goBack()
    }

    fun setOnCloseListener(listener: NPCloseListener?) {
        // The platform close listener is replaced even when null is passed. In that case closing
        // reports nothing.
        nuiInAppWeb.closeListener = {
            listener?.let {
                val toyCloseResult = NXToyCloseResult()
                toyCloseResult.screenName = tag
                toyCloseResult.requestTag = NXToyRequestTag.InAppWebView.value
                listener.onClose(toyCloseResult)
            }
        }
    }

    fun setOnFinishedLoadingListener(listener: ((NXPToyWebResult) -> Unit)?) {
        finishedLoadingListener = listener

    }


    fun setOnReceivedErrorListener(listener: ((NXPToyWebResult) -> Unit)?) {
        receivedErrorListener = listener
    }


    fun setOnStartedLoadingListener(listener: ((NXPToyWebResult) -> Unit)?) {
        startedLoadingListener = listener
    }

    /**
     * Builds a new settings object with the same tag instead of editing the margins in place.
     */
    fun setMarginSetting(newSetting: Rect) {
        nuiInAppWeb.webSettings = NUIWebSettings(newSetting, tag)
    }
}
