/*
 * Wraps a platform WebView in a FrameLayout with a full-size progress overlay, and funnels
 * loading, history, timers and JavaScript bridges through this wrapper. At construction the client
 * objects are created first, and the WebView is then configured to use them. Only after that are
 * the WebView and then the progress bar attached, so the bar draws on top. The webViewClient
 * instance is shared: setting a listener, or calling load, changes it and then reassigns it to the
 * WebView. Construction requires a context chain that reaches an Activity, because the chrome
 * client is built from one.
 */
package com.callalin.platform.ui.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface

open class NUIWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The setter hands the listener to the webViewClient current at that moment. Replacing
     * webViewClient afterwards does not copy the listener onto the new client.
     */
    var webViewListener: NUIWebViewListener? = null
        set(value) {
            field = value

            webViewClient.webViewListener = webViewListener
            webView.webViewClient = webViewClient
        }

    init {
        // Remote WebView debugging is only enabled when the Toy controller app is installed
        if (NXPackageUtil.isToyControllerAppInstalled(context.packageManager)) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    /**
     * Collects every interface added through addJavascriptInterface. It is empty when initWebView
     * runs during construction.
     */
    private val javascriptInterfaces by lazy { mutableListOf<NUIWebJavascriptInterface>() }
    internal val progressBar: NUIProgressBar by lazy {
        NUIProgressBar(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            visibility = View.GONE
        }
    }
    /**
     * Read once, on the first onPause or onResume. Later config changes do not affect this view.
     */
    private val enableWebViewTimer: Boolean by lazy {
        NXPApplicationConfigManager.getInstance().getWebViewTimerEnabled()
    }

    open var webViewClient: NUIWebViewClient = NUIWebViewClient(context)
        set(value) {
            field = value
            webView.webViewClient = value
        }

    /**
     * The !! throws during construction when getActivity finds no Activity.
     */
    internal open var chromeClient: NUIWebChromeClient = NUIWebChromeClient(getActivity()!!)
        set(value) {
            field = value
            webView.webChromeClient = value
        }

    /**
     * This initializer runs after webViewClient and chromeClient, so initWebView can read both.
     */
    var webView: WebView = WebView(context).also {
        initWebView(it)
        it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    init {
        addView(webView)
        addView(progressBar)
        progressBar.bringToFront()
    }

    fun load(url: String) {
        if (url.isEmpty()) return

        val request = NUIWebURLRequest(url)
        load(request)
    }

    /**
     * Stores the request on the shared client before loading, so the client can see it during this
     * load. An empty URL is ignored. Headers are sent only when the map is non-null and non-empty.
     */
    fun load(request: NUIWebURLRequest) {
        if (request.url.isEmpty()) return

        webView.apply {
            webViewClient = this@NUIWebView.webViewClient.apply {
                urlRequest = request
            }
            val requestHeader = request.requestHeader
            if(!requestHeader.isNullOrEmpty()) {
                loadUrl(request.url, requestHeader)
            } else {
                loadUrl(request.url)
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    fun addJavascriptInterface(javascriptInterface: NUIWebJavascriptInterface) {
        javascriptInterfaces.add(javascriptInterface)
        webView.addJavascriptInterface(javascriptInterface, javascriptInterface.name)
    }

    fun canGoBack() = webView.canGoBack()

    fun clearCache(includeDiskFiles: Boolean) {
        webView.clearCache(includeDiskFiles)
    }

    fun destroy() = webView.destroy()

    /**
     * Unwraps ContextWrapper layers through baseContext until an Activity turns up. Returns null
     * if the chain ends without one.
     */
    protected fun getActivity(): Activity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    fun getUrl(): String? = webView.url

    /**
     * With no history left, this asks the chrome client's delegate to close the window. If the
     * delegate is null, nothing happens.
     */
    fun goBack() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            chromeClient.delegate?.closeWindow()
        }
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    internal open fun initWebView(webView: WebView) {
        webView.apply {
            settings.apply {
                cacheMode = WebSettings.LOAD_NO_CACHE
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                setSupportMultipleWindows(true)
                domStorageEnabled = true
                databaseEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                userAgentString += " GSSDK-Android/1.6.15"
            }

            webViewClient = this@NUIWebView.webViewClient
            webChromeClient = this@NUIWebView.chromeClient
            // Each download is handed to whatever app handles ACTION_VIEW for the URL. Failures
            // are logged and swallowed, and nothing starts if no Activity is found.
            setDownloadListener { url, _, _, _, _ ->
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    getActivity()?.startActivity(intent)
                }catch (e: Exception) {
                    ToyLog.dd("Exception occurred while in download link : " + e)
                    e.printStackTrace()
                }
            }

            // Re-registers every interface already collected, under its own name.
            javascriptInterfaces.forEach {
                addJavascriptInterface(it, it.name)
            }
        }
    }

    fun onPause() {
        // WebView timers are process-wide, so this pauses timers for every WebView in the app, not
        // just this one.
        if(enableWebViewTimer) webView.pauseTimers()
    }

    fun onResume() {
        if(enableWebViewTimer) webView.resumeTimers()
    }

    fun postUrl(url: String, postData: ByteArray) {
        webView.postUrl(url, postData)
    }

    fun refresh() = webView.reload()

    fun reload() = webView.reload()

    /**
     * Only the WebView binding is removed. The entry stays in javascriptInterfaces.
     */
    fun removeJavascriptInterface(interfaceName: String) {
        webView.removeJavascriptInterface(interfaceName)
    }

    fun stopLoading() = webView.stopLoading()
}
