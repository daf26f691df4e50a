/*
 * Shows a web page inside a dialog and keeps a stack of NUIWebView windows as children of
 * webViewContainer, with the last child treated as the current window. createView builds the first
 * window through createWindow. createWindow attaches the shared web view client, sets this class
 * as the chrome delegate and registers the JavaScript interfaces. initContent then normalises the
 * completion URL and calls loadURL. webInfo must be set before createView runs, because createView
 * reads it without a guard. Back presses, page-load callbacks and window closing all work on
 * currentWebView. The toolbar is hidden or shown by vertical drags, and shown again once scrolling
 * settles at the top.
 */
package com.callalin.platform.ui.web

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientContainerChecker
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

import java.nio.charset.Charset
import java.util.LinkedHashMap
import java.util.Locale

import kotlin.math.abs

/**
 * 웹 다이얼로그의 베이스가 되는 클래스입니다.
 */
abstract class NUIWebDialogBase : NUIDialogBase(),
    NUIWebViewListener,
    NUIWebChromeClientDelegate,
    NUIWebChromeClientContainerChecker,
    NUIProgressView<NUIProgressBar> {
    companion object {
        /**
         * Only GALLERY_INTERFACE_NAME and META_INFO_INTERFACE_NAME are removed by name in
         * closeWindow and onDestroy; META_INFO_INTERFACE_NAME matches the name of
         * NUIMetaInfoInterface.
         */
        private const val GALLERY_INTERFACE_NAME = "Android"
        protected const val KEY_TITLE = "title"
        protected const val KEY_URL = "url"
        @JvmStatic
        protected val KEY_WEB_INFO = "web_info"
        private const val META_INFO_INTERFACE_NAME = "npaInfo"
    }

    open val requestTag = NXToyRequestTag.CloseWeb.value
    lateinit var webInfo: NUIWebInfo

    /**
     * Starts with the meta info interface. Interfaces added later through addJavascriptInterface
     * reach only windows created after the call, since createWindow attaches the list as it
     * stands.
     */
    private val javascriptInterfaces: MutableList<NUIWebJavascriptInterface> by lazy {
        mutableListOf<NUIWebJavascriptInterface>().apply {
            add(
                NUIMetaInfoInterface()
            )
        }
    }

    var backButton: View? = null
    var closeButton: View? = null
    open var webViewContainer: FrameLayout? = null
    var titleView: TextView? = null
    var toolbar: LinearLayout? = null

    /**
     * Called from onDismiss with getScreenName() and requestTag.
     */
    open var closeListener: ((String, Int) -> Unit)? = null

    /**
     * 설정된 툴바를 보이거나 숨깁니다.
     */
    protected fun showToolbar(showToolbar: Boolean) {
        // Without a toolbar the container's constraints are left unchanged.
        val toolbar = this.toolbar ?: return
        toolbar.visibility = if (showToolbar) View.VISIBLE else View.GONE

        //webViewContainer의 bottom 연결
        webViewContainer?.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

            // The container's bottom follows the toolbar only while the toolbar is visible, so the
            // page grows into the toolbar's space when the toolbar is gone.
            bottomToTop =
                if (toolbar.visibility == View.VISIBLE) toolbar.id
                else ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    /**
     * createWindow copies this map into the web view client for each new window, so a replacement
     * map takes effect from the next window on.
     */
    open var schemeActions: Map<String, NUISchemeAction> = LinkedHashMap()

    /**
     * 스크롤 체크 딜레이 설정 값입니다.(ms)
     */
    private val scrollCheckDelay: Long = 100L

    /**
     * 현재 Scroll Y 값입니다.
     */
    var lastScrollY = 0

    /**
     * 스크롤 체크를 위한 Coroutine Job
     */
    var job: Job? = null

    /**
     * 페이지 서버 URL
     */
    protected val pageServerUrl: String by lazy {
        NXPApplicationConfigManager.getInstance()
            .getServerURL(NXPApplicationConfigInterface.ServerType.Page)
    }

    /**
     * Always the topmost window. Most methods check isInitialized first because it is assigned
     * only in createView or createWindow.
     */
    open lateinit var currentWebView: NUIWebView
    private var completionUrl: String? = null

    /**
     * WebView 타이머 사용 설정 값입니다.
     * 기능 사용 시 onPause/onResume 시 웹뷰의 Timer를 정지/재개합니다.
     * @see [WebView.pauseTimers]
     * @see [WebView.resumeTimers]
     */
    private val enableWebViewTimer by lazy { NXPApplicationConfigManager.getInstance().webViewTimerEnabled }

    open val managedViewIdList: List<Int> = emptyList()

    /**
     * Lazy, so a single client instance is shared by every window this dialog creates.
     */
    private val webViewClient: NUIWebViewClient by lazy {
        getWebViewClient()
    }

    /**
     * 기본 헤더
     */
    protected val toyHeader: Map<String, String> =
        mapOf(
            "x-toy-locale" to NUILocaleManager.locale.localeCode.replace("_", "-"),
            "x-toy-client-id" to NXToyCommonPreferenceController.getInstance().serviceClientId
        )

    @SuppressLint("ClickableViewAccessibility")
    protected val touchListener: View.OnTouchListener =
        View.OnTouchListener { _, event ->
            if (toolbar == null) return@OnTouchListener false

            // Both points are raw screen coordinates, and each move is measured from the
            // ACTION_DOWN point rather than from the previous move.
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    mDownY = event.rawY
                    mDownX = event.rawX
                }
                MotionEvent.ACTION_MOVE -> {
                    val diffY = event.rawY - mDownY
                    val diffX = event.rawX - mDownX

                    // Example: down at y=500, move to y=520 with x drift 3 gives diffY=20. Since
                    // 3<20 and 20>10, the toolbar is shown; dragging upward by the same amount
                    // hides it.
                    if (abs(diffX) < abs(diffY) && abs(diffY) > 10f) {
                        showToolbar(diffY > 0f)
                    }
                }
            }
            // Returning false lets the web view still receive and scroll with every event.
            false
        }
    /**
     * performClick runs for every event the toolbar receives, and returning true consumes all of
     * them.
     */
    protected val toolbarTouchListener: View.OnTouchListener =
        View.OnTouchListener { view, _ ->
            view.performClick()
            return@OnTouchListener true
        }

    private var mDownX = 0f
    private var mDownY = 0f
    abstract fun getScreenName(): String

    internal val isWebInfoInitialized: Boolean
        get() = ::webInfo.isInitialized

    /**
     * Gives an empty string rather than null when webInfo is not set yet.
     */
    protected val postData: String?
        get() = if (::webInfo.isInitialized) webInfo.postData else ""
    protected val url: String
        get() {
            var url = ""

            if (::webInfo.isInitialized) {
                // For SSO pages the target URL is wrapped with the valid session's token, or an
                // empty token without a session, plus the preference locale.
                url = if (webInfo.inSignSSO) {
                    val validSession = NXToySessionManager.getInstance().validSession
                    NXPStringUtil.createInSignSSOUrlString(
                        validSession?.nptoken ?: "",
                        webInfo.url,
                        NXToyCommonPreferenceController.getInstance().locale
                    )
                } else webInfo.url
            }

            return url
        }

    protected val headers: Map<String, String>?
        get() {
            if (!::webInfo.isInitialized) return null

            // Event headers are merged into webInfo.headers in place on every read. If headers is
            // null nothing is added and null is returned.
            if (webInfo.isEventWeb) {
                webInfo.headers?.run {
                    putAll(getEventToyHeader())
                }
            }

            return webInfo.headers
        }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // Order matters: the window must exist before initContent calls loadURL, because loadURL
        // returns early while currentWebView is uninitialised.
        dialog.apply {
            ownerActivity = activity
            currentWebView = createWindow()

            initContent(this!!)
        }

        // Read after initContent so the stored value is already query-stripped and lowercased.
        this.completionUrl = this.webInfo.completionUrl
        return this.view
    }

    override fun createWindow(): NUIWebView {
        return NUIWebView(activity).apply {
            // Each window gets the same client instance with a fresh copy of schemeActions and
            // this class as its listener.
            webViewClient = this@NUIWebDialogBase.webViewClient.apply {
                this.schemeActions = this@NUIWebDialogBase.schemeActions.toMutableMap()
                this.webViewListener = this@NUIWebDialogBase
            }

            chromeClient.run {
                delegate = this@NUIWebDialogBase
            }
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            javascriptInterfaces.forEach { this.addJavascriptInterface(it) }

            // Added last, so getChild and closeWindow treat it as the topmost window.
            webViewContainer?.addView(this)
            currentWebView = this
        }
    }

    /**
     * [NUIWebViewClient] 클래스를 변경할 경우 사용합니다.
     * @return NUIWebViewClient
     */
    internal open fun getWebViewClient(): NUIWebViewClient {
        return NUIWebViewClient(activity)
    }

    fun addJavascriptInterface(javascriptInterface: NUIWebJavascriptInterface) {
        javascriptInterfaces.add(javascriptInterface)
    }

    fun evaluateJavascript(script: String) {
        // An empty script is only logged.
        if (script.isEmpty()) {
            ToyLog.d(Web.WEB_VIEW, "failed evaluate javascript. script is null.")
            return
        }

        if (!::currentWebView.isInitialized) return

        // Posting queues the call on the view's thread. The result is only logged.
        currentWebView.post {
            currentWebView.webView.evaluateJavascript(script) { resultCallback ->
                ToyLog.d(Web.WEB_VIEW, "evaluateJavascript resultCallback:$resultCallback")
            }
        }
    }

    /**
     * Reports the flag that onDismiss sets to true.
     */
    override fun didDismiss(): Boolean = didDismiss

    open fun initContent(dialog: Dialog) {
        try {
            webInfo.completionUrl = webInfo.completionUrl?.split("?")?.get(0)?.lowercase()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        loadURL(url)

        // Forces the dialog window to fill the screen after loading starts.
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        setHeaderButtonClickListener()
    }

    open fun loadURL(url: String) {
        ToyLog.dd("Web dialog load url. url:$url")
        if (!::currentWebView.isInitialized || !::webInfo.isInitialized) {
            return
        }
        // Precedence: event web first, then a non-empty POST body, then custom headers, then a
        // plain load. An event page with post data is therefore loaded without the body.
        if (webInfo.isEventWeb) {
            val request = NUIWebURLRequest(url)
            request.requestHeader = headers
            currentWebView.load(request)
        } else if (!postData.isNullOrEmpty()) {
            // The body is sent as UTF-8 bytes through postUrl.
            val postDataBytes =
                (postData ?: "{}").toByteArray(Charset.forName("UTF-8"))
            currentWebView.postUrl(url, postDataBytes)
        } else if (!webInfo.headers.isNullOrEmpty()) {
            val request = NUIWebURLRequest(url)
            request.requestHeader = webInfo.headers
            currentWebView.load(request)
        } else {
            currentWebView.load(NUIWebURLRequest(url))
        }
    }

    protected fun setHeaderButtonClickListener() {
        backButton?.setOnClickListener { onBackPressed() }
        closeButton?.setOnClickListener { dismiss() }
    }

    /**
     *  이전 페이지 처리 및 종료 처리
     */
    override fun onBackPressed() {
        // Order of checks: a completion URL dismisses; otherwise history goes back; otherwise the
        // topmost window is closed, which dismisses when it was the last one; with no children the
        // dialog is dismissed.
        hideProgress()

        if (!::currentWebView.isInitialized) return

        if (isCompletionUrl(currentWebView.getUrl())) {
            dismiss()
        } else if (currentWebView.canGoBack()) {
            currentWebView.goBack()
        } else {
            if ((webViewContainer?.childCount ?: 0) > 0) {
                closeWindow()
            } else {
                dismiss()
            }
        }
    }

    /**
     * 윈도우 닫기
     */
    override fun closeWindow() {
        if (!::currentWebView.isInitialized) return

        try {
            currentWebView.run {
                // Loading about:blank and clearing the cache before destroy empties the page
                // before the view is torn down.
                stopLoading()
                load("about:blank")
                clearCache(true)
                destroyDrawingCache()

                removeJavascriptInterface(GALLERY_INTERFACE_NAME)
                removeJavascriptInterface(META_INFO_INTERFACE_NAME)

                destroy()
                removeAllViews()
            }
            webViewContainer?.removeView(currentWebView)

            // Resets the scroll check so a pending job cannot act on the closed window.
            lastScrollY = 0
            job?.cancel()
            job = null

            // The next remaining child becomes current, and its back button state and title are
            // refreshed. When no window remains, the dialog is dismissed.
            if (webViewContainer != null && webViewContainer!!.childCount != 0) {
                currentWebView = getChild(webViewContainer!!)
                checkCanGoBack(currentWebView.getUrl() ?: "", currentWebView)
                setTitle(currentWebView.webView)
            } else {
                dismiss()
            }
        } catch (e: Exception) {
            // Any failure during teardown is printed and otherwise ignored.
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (webViewContainer == null || webViewContainer!!.childCount == 0) {
            //아무 작업안함
        } else {
            // The NUIWebView children are collected first, detached together, then destroyed.
            // Children of other types are removed but not destroyed.
            val windows = (0 until webViewContainer!!.childCount)
                .mapNotNull { webViewContainer!!.getChildAt(it) as? NUIWebView }
            webViewContainer!!.removeAllViews()
            windows.forEach { it.destroy() }
        }

        if (!::currentWebView.isInitialized) return

        currentWebView.webView.run {
            removeJavascriptInterface(GALLERY_INTERFACE_NAME)
            removeJavascriptInterface(META_INFO_INTERFACE_NAME)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        if (!::currentWebView.isInitialized) return

        currentWebView.run {
            // Removes every registered interface by its own name, not only the two constants.
            javascriptInterfaces.forEach { removeJavascriptInterface(it.name) }
        }
    }

    override fun onPause() {
        super.onPause()

        if (!::currentWebView.isInitialized) return

        // WebView.pauseTimers and resumeTimers act on all WebViews in the process, which is why
        // this is behind a config switch.
        if (enableWebViewTimer) {
            currentWebView.webView.pauseTimers()
        }
    }

    override fun onResume() {
        super.onResume()

        if (!::currentWebView.isInitialized) return

        if (enableWebViewTimer) {
            currentWebView.webView.resumeTimers()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Cancels the pending scroll check before reporting the close through closeListener.
        lastScrollY = 0
        job?.cancel()
        job = null
        closeListener?.invoke(getScreenName(), requestTag)
        didDismiss = true
    }

    /**
     * URL이 완료 URL로 시작하는지 확인합니다.
     */
    private fun isCompletionUrl(url: String?): Boolean =
        if (!url.isNullOrBlank() && !completionUrl.isNullOrBlank()) {
            url.lowercase(Locale.getDefault()).startsWith(completionUrl ?: "")
        } else {
            false
        }

    internal fun setTitle(webView: WebView?) {
        // A fixed title from webInfo wins over the page's own title.
        if (::webInfo.isInitialized && !webInfo.title.isNullOrEmpty()) {
            titleView?.text = webInfo.title
        } else {
            titleView?.text = webView?.title
        }
    }

    open fun checkCanGoBack(url: String, view: NUIWebView) {
        backButton?.apply {
            // The button is visible only off the completion URL, when webInfo does not hide it,
            // and when either more than one window is stacked or the page has history. INVISIBLE
            // keeps its layout space.
            visibility =
                if (!isCompletionUrl(url) && !webInfo.isBackButtonHidden &&
                    ((webViewContainer?.childCount ?: 0) > 1 || view.canGoBack())
                ) View.VISIBLE
                else View.INVISIBLE
        }
    }

    private fun getEventToyHeader(): Map<String, String> {
        // Without a session, the user, token and code headers are sent as empty strings.
        return NXToySessionManager.getInstance().session.run {
            mapOf(
                "x-toy-npsn" to (this?.userId ?: ""),
                "x-toy-nptoken" to (this?.nptoken ?: ""),
                "x-toy-npacode" to (this?.npaCode ?: ""),
                "x-toy-country" to NUILocaleManager.country.countryCode,
                "x-toy-language" to NUILocaleManager.locale.localeCode,
                "x-toy-os" to ("Android_" + Build.VERSION.RELEASE)
            )
        }
    }

    /**
     * Load errors are ignored here.
     */
    override fun onReceivedError(url: String?, result: NUIError?) {
    }

    override fun onStartedLoading(url: String?) {
        showProgress()
    }

    override fun onFinishedLoading(url: String?) {
        // After a load finishes, the progress bar is hidden, the title is refreshed and the back
        // button state is rechecked.
        if (!::currentWebView.isInitialized) return

        hideProgress()
        setTitle(currentWebView.webView)
        checkCanGoBack(url ?: "", currentWebView)
    }

    /**
     * The custom view is added over the whole root only when the root is a FrameLayout. The
     * current window is hidden meanwhile.
     */
    override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
        //현재 만들어져 있는, 보여져 있는 webView를 hide (visibility == 'gone')
        currentWebView.visibility = View.GONE
        (webViewContainer?.rootView as? FrameLayout)?.addView(
            view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * Reverses onShowCustomView by showing the window again and removing the custom view from the
     * root.
     */
    override fun onHideCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
        currentWebView.visibility = View.VISIBLE
        (webViewContainer?.rootView as? FrameLayout)?.removeView(view)
    }


    /**
     * 스크롤 위치에 따라 Toolbar를 보이거나 사라지게 합니다.
     */
    internal fun onToolbarVisibleChange(scrollY: Int) {
        if (!::currentWebView.isInitialized) return

        lastScrollY = scrollY

        // Debounce: each scroll event cancels the previous job. Only the last one checks, after
        // 100 ms, whether scrolling has stopped.
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            delay(scrollCheckDelay)
            if (currentWebView.webView.scrollY == lastScrollY) {
                // Example: events at 40, 10 and 0 within 100 ms leave one job. If scrollY is still
                // 0 after 100 ms, the toolbar is shown. This path only shows the toolbar; hiding
                // comes from touchListener.
                if (lastScrollY == 0) {
                    showToolbar(true)
                }
            }
        }
    }

    /**
     * Always reads the current window's progress bar.
     */
    override val progressView: NUIProgressBar get() = currentWebView.progressBar

    /**
     * 페이지에 메타 정보를 제공하는 Javascript Interface
     */
    private class NUIMetaInfoInterface : NUIWebJavascriptInterface {
        override val name: String = "npaInfo"

        /**
         * Callable from page scripts. It returns a JSON string with os, device and sdk fields, or
         * "{}" if building the object throws a JSONException.
         */
        @JavascriptInterface
        fun getMetaInfo(): String {
            val jsonObject = try {
                JSONObject().apply {
                    put("os", "Android " + Build.VERSION.RELEASE)
                    put("device", Build.MODEL)
                    put("sdk", "1.6.15")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                JSONObject()
            }

            return jsonObject.toString()
        }
    }
}

/**
 * WebView 컨테이너의 마지막 자식 WebView 가져오기
 */
fun getChild(container: FrameLayout): NUIWebView =
    container.getChildAt(container.childCount - 1) as NUIWebView
