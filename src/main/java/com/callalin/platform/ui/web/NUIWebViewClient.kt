/*
 * Decides, for each URL a WebView is about to load, whether the WebView keeps it or the app
 * handles it, and turns WebView load errors into UI feedback and listener calls. Both
 * shouldOverrideUrlLoading overloads go through shouldOverrideUrlLoadingImpl into handleUrl.
 * handleUrl tries registered scheme actions, the toy scheme, in-app web links and external web
 * links, in that order. It falls back to a BrowserAction that starts an outside activity. The
 * prefix lists come from urlRequest, and schemeActions is shared with it. onReceivedError maps a
 * WebView error code to an NXToyErrorCode, shows a toast or dialog, then tells webViewListener.
 */
package com.callalin.platform.ui.web

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.util.NXToastUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener

import java.net.URISyntaxException
import java.net.URLDecoder
import java.util.Locale

/**
 * context is used to start activities, build dialogs and read localized strings; the error path
 * uses its applicationContext for toasts and strings but context itself for the dialog.
 */
open class NUIWebViewClient(internal val context: Context) : WebViewClient() {
    /**
     * Supplies inAppWebLinkURLs, webLinkURLs and extra scheme actions; while it is null, only
     * schemeActions, the toy scheme and the http check decide routing.
     */
    open var urlRequest: NUIWebURLRequest? = null
    open var webViewListener: NUIWebViewListener? = null
    /**
     * Keys are URL prefixes, matched case-insensitively. handleURLScheme merges urlRequest's
     * actions into this same map on every call, so they stay here and replace entries with equal
     * keys.
     */
    open var schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf()

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)

        // Delegates to the private overload, which does the mapping, the UI feedback and the
        // listener call.
        onReceivedError(errorCode, description, failingUrl)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        url: String?
    ): Boolean {
        return shouldOverrideUrlLoadingImpl(view, url)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // A null request returns false, so the WebView loads whatever it was loading.
        if (request == null) return false
        val url = request.url.toString()
        return shouldOverrideUrlLoadingImpl(view, url)
    }

    /**
     * Runs three steps in order: map the code to a toy code and text, show a toast or dialog, then
     * notify webViewListener with the built NUIError.
     */
    private fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        ToyLog.d(
            Web.WEB_VIEW,
            "onReceivedError. errorCode $errorCode description $description url $failingUrl"
        )

        val applicationContext = context.applicationContext

        // Keeps the raw WebView code and description, whatever branch the mapping takes.
        val errorMessage = "Error Code : $errorCode, $description"

        // These defaults stay for any errorCode that no branch below matches.
        var toyErrorCode = NXToyErrorCode.WEBVIEW_UNKNOWN_ERROR.code
        var errorDescription = "Unknown Error"


        when (errorCode) {
            WebViewClient.ERROR_AUTHENTICATION -> {
                toyErrorCode = NXToyErrorCode.WEBVIEW_FAILED_AUTHENTICATION.code
                errorDescription = "User authentication failed on server"
            }

            WebViewClient.ERROR_BAD_URL -> {
                toyErrorCode = NXToyErrorCode.WEBVIEW_BAD_URL.code
                errorDescription = "Malformed URL"
            }
            // getWebViewClientErrorText gives the localized network message for both of these
            // codes, so the text is never empty here.
            WebViewClient.ERROR_CONNECT, WebViewClient.ERROR_UNKNOWN -> {
                toyErrorCode = NXToyErrorCode.INVALID_NETWORK.code
                errorDescription = getWebViewClientErrorText(applicationContext!!, errorCode)
            }
            WebViewClient.ERROR_FAILED_SSL_HANDSHAKE -> {
                toyErrorCode = NXToyErrorCode.WEBVIEW_FAILED_SSL_HANDSHAKE.code
                errorDescription = "Failed to perform SSL handshake"
            }
            WebViewClient.ERROR_FILE -> {
                toyErrorCode = NXToyErrorCode.WEBVIEW_FILE_ERROR.code
                errorDescription = "Generic file error"
            }
            WebViewClient.ERROR_FILE_NOT_FOUND -> {
                toyErrorCode = NXToyErrorCode.WEBVIEW_FILE_NOT_FOUND.code
                errorDescription = "File not found"
            }
            WebViewClient.ERROR_IO -> {
                toyErrorCode = NXToyErrorCode.WEBVIEW_IO_ERROR.code
                errorDescription = "Failed to read or write to the server"
            }
            WebViewClient.ERROR_PROXY_AUTHENTICATION -> {
                toyErrorCode = NXToyErrorCode.WEBVIEW_FAILED_PROXY_AUTHENTICATION.code
                errorDescription = "User authentication failed on proxy"
            }
            WebViewClient.ERROR_REDIRECT_LOOP -> {
                toyErrorCode = NXToyErrorCode.WEBVIEW_REDIRECT_LOOP.code
                errorDescription = "Too many redirects"
            }
            WebViewClient.ERROR_TIMEOUT -> {
                toyErrorCode = NXToyErrorCode.NETWORK_TIMEOUT.code
                errorDescription = "Connection timed out"
            }
            WebViewClient.ERROR_TOO_MANY_REQUESTS -> {
                toyErrorCode = NXToyErrorCode.WEBVIEW_TOO_MANY_REQUESTS.code
                errorDescription = "Too many requests during this load"
            }
            WebViewClient.ERROR_UNSAFE_RESOURCE -> {
                toyErrorCode = NXToyErrorCode.WEBVIEW_UNSAFE_RESOURCE.code
                errorDescription = "Resource load was cancelled by Safe Browsing"
            }
            WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME -> {
                toyErrorCode = NXToyErrorCode.WEBVIEW_UNSUPPORTED_AUTH_SCHEME.code
                errorDescription = "Unsupported authentication scheme (not basic or digest)"
            }
            WebViewClient.ERROR_UNSUPPORTED_SCHEME -> {
                toyErrorCode = NXToyErrorCode.WEBVIEW_UNSUPPORTED_SCHEME.code
                errorDescription = "Unsupported URI scheme"
            }
            WebViewClient.ERROR_HOST_LOOKUP -> {
                // Host lookup failures are split by the description: one that contains
                // ERR_INTERNET_DISCONNECTED counts as no network, any other as an invalid network.
                toyErrorCode = if (description?.contains("ERR_INTERNET_DISCONNECTED") == true) {
                    NXToyErrorCode.NETWORK_UNAVAILABLE.code
                } else {
                    NXToyErrorCode.INVALID_NETWORK.code
                }

                errorDescription = NUILocaleManager.getString(
                    applicationContext!!,
                    R.string.npres_check_network
                )
            }
        }

        // The Throwable carries failingUrl as its message, which keeps the URL with the error for
        // the listener.
        val error = NUIError(toyErrorCode, errorDescription, errorMessage, Throwable(failingUrl))

        // The three network codes show only a short toast; every other code can show a dialog with
        // a confirm button.
        when (error.code) {
            NXToyErrorCode.INVALID_NETWORK.code,
            NXToyErrorCode.NETWORK_UNAVAILABLE.code,
            NXToyErrorCode.NETWORK_TIMEOUT.code -> {
                if (errorDescription.isNotBlank()) {
                    NXToastUtil.show(applicationContext, errorDescription, Toast.LENGTH_SHORT)
                }
            }
            else -> {
                // An unmapped code shows WebView's own description rather than the "Unknown Error"
                // placeholder; mapped codes show the NUIError's message.
                val alertMessage = if (error.code == NXToyErrorCode.WEBVIEW_UNKNOWN_ERROR.code) {
                    description
                } else {
                    error.message
                }
                // A null or blank message shows no dialog, but the listener below is still called.
                if (!alertMessage.isNullOrBlank()) {
                    val dialog = NUIAlertDialog(context)
                    dialog.setMessage(alertMessage)
                    dialog.setPositiveButton(NUILocaleManager.getString(applicationContext!!, R.string.confirm), null)
                    dialog.show()
                }
            }
        }

        // Runs after the toast or dialog on every path, with a null listener skipped.
        webViewListener?.onReceivedError(failingUrl, error)
    }

    /**
     * Returns "" for any code other than the three network codes; the only call comes from the
     * ERROR_CONNECT/ERROR_UNKNOWN branch.
     */
    private fun getWebViewClientErrorText(context: Context, errorCode: Int): String {
        return when (errorCode) {
            WebViewClient.ERROR_CONNECT, WebViewClient.ERROR_HOST_LOOKUP, WebViewClient.ERROR_UNKNOWN -> NUILocaleManager.localizedContext(context).getString(R.string.npres_check_network)
            else -> ""
        }
    }

    /**
     * Returns false so the WebView loads the URL when it starts with any in-app prefix; otherwise
     * opens it through action and returns true. Example: prefix "Shop" matches "SHOP/item" after
     * both are lowercased.
     */
    private fun handleInAppWebLink(requestUrl: String, action: BrowserAction): Boolean {
        // inAppWebLinkURLS 대소문자 구분 하지 않음
        val url = requestUrl.lowercase(Locale.getDefault())

        urlRequest?.inAppWebLinkURLs?.forEach {
            if (url.startsWith(it.lowercase(Locale.getDefault()))) {
                return false
            }
        }

        action.openBrowser()
        return true
    }

    /**
     * Reads the url query parameter from a toy openurl link and opens it with ACTION_VIEW; a
     * missing or blank parameter, or a parse failure, opens nothing.
     */
    private fun handleToyOpenUrlScheme(currentUrl: String) {

        // getQueryParameter decodes the value once and it is used as is. For example,
        // "url=a%2520b" gives "a%20b".
        var urlToLoad: String
        try {
            val uri = Uri.parse(currentUrl)
            val queryUrl = uri.getQueryParameter("url")

            if (queryUrl == null || queryUrl.isBlank()) {
                return
            } else {
                urlToLoad = queryUrl
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {
            // CLEAR_TOP with SINGLE_TOP reuses a matching activity already on the stack instead of
            // stacking a new one.
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(urlToLoad))
            i.flags =
                (Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP)

            context.startActivity(i)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleToyScheme(requestUrl: String): Boolean {
        // toy 대소문자 구분 하지 않음
        val url = requestUrl.lowercase(Locale.getDefault())

        // The prefix is tested on the lowercased copy, but the original requestUrl is passed on so
        // the embedded URL keeps its case.
        if (url.startsWith("toy://webview/openurl?")) {
            handleToyOpenUrlScheme(requestUrl)
            // Returns true even when handleToyOpenUrlScheme opened nothing, so the WebView never
            // loads a toy openurl link.
            return true
        }

        return false
    }

    private fun handleURLScheme(requestUrl: String): Boolean {
        // schemeActions 대소문자 구분 하지 않음

        val schemeActions = schemeActions
        // The local val is the same map as the field, so putAll changes the field itself.
        urlRequest?.schemeActions?.let { schemeActions.putAll(it) }

        if (schemeActions.isEmpty()) {
            return false
        }

        val url = requestUrl.lowercase(Locale.getDefault())
        // The first matching key in the map's iteration order wins, and the key is passed to the
        // listener as registered, not lowercased.
        schemeActions.keys.forEach {
            if (url.startsWith(it.lowercase(Locale.getDefault()))) {
                schemeActions[it]?.let { action ->
                    val actionListener = action.schemeActionListener
                    val data = requestUrl.split("?").let {
                        if (it.size >= 2) {
                            it[1]
                        } else {
                            ""
                        }
                    }

                    ToyLog.d(Web.WEB_VIEW, "Call scheme : $it / data : $data / action : $actionListener")
                    actionListener.actionPerformed(it, data)

                    return true
                }
            }
        }

        return false
    }

    /**
     * A URL matching a webLinkURLs prefix is handed to an outside activity and returns true even
     * if startActivity throws, so the WebView never loads it.
     */
    private fun handleWebLink(requestUrl: String): Boolean {
        // webLinkURLs 대소문자 구분 하지 않음
        val url = requestUrl.lowercase(Locale.getDefault())

        val webLinkURLs = urlRequest?.webLinkURLs
        if (!webLinkURLs.isNullOrEmpty()) {
            webLinkURLs.forEach {
                if (url.startsWith(it.lowercase(Locale.getDefault()))) {
                    try {
                        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl))
                        webIntent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                                or Intent.FLAG_ACTIVITY_SINGLE_TOP)

                        context.startActivity(webIntent)
                    } catch (e: Exception) {
                        ToyLog.d(Web.WEB_VIEW, "Exception occurred while startActivity :$e")
                        e.printStackTrace()
                    }
                    return true
                }
            }
        }

        return false
    }

    /**
     * Lets handleUrl leave the outside-open step to its caller; shouldOverrideUrlLoadingImpl
     * supplies the default.
     */
    interface BrowserAction {
        fun openBrowser()
    }

    /**
     * Returns true when the app took the URL and the WebView must not load it, false to let the
     * WebView load it; the order of the checks below decides which handler wins.
     */
    open fun handleUrl(requestUrl: String, action: BrowserAction): Boolean {
        if (requestUrl.isBlank()) return false

        // Blank pages always stay in the WebView.
        if (requestUrl.startsWith("about:blank")) {
            return false
        }

        // 1. Handle registered URL scheme
        if (handleURLScheme(requestUrl))
            return true

        // 2. Handle toy scheme
        if (handleToyScheme(requestUrl))
            return true

        // A non-empty in-app list ends the decision here, so web links and the http check below
        // are never reached; any URL outside the list, http included, goes to openBrowser.
        if (!urlRequest?.inAppWebLinkURLs.isNullOrEmpty()) {
            return handleInAppWebLink(requestUrl, action)
        }

        // 3. Handle web link
        if (handleWebLink(requestUrl)) {
            return true
        }

        // Both http and https pass this prefix and load in the WebView; anything else, such as
        // mailto or intent links, goes to openBrowser.
        if (requestUrl.startsWith("http")) {
            return false
        }

        action.openBrowser()
        return true
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)

        ToyLog.dd("onPageFinished(). url : " + url + "\ntitle:" + view.title + "\nprogress: " + view.progress)
        // Passes the finished URL on; a null listener just skips the call.
        webViewListener?.onFinishedLoading(url)
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        ToyLog.dd("onPageStarted: " + url + "\ntitle:" + view.title)
        // Tells the listener a load began; called by WebView before onPageFinished for the same
        // page.
        webViewListener?.onStartedLoading(url)
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        // HTTP status errors are only logged; unlike onReceivedError, the listener is not told.
        super.onReceivedHttpError(view, request, errorResponse)

        ToyLog.d(
            Web.WEB_VIEW,
            "onReceivedHttpError(" + view?.url + " , " + errorResponse?.statusCode + ')'
        )
    }

    protected open fun shouldOverrideUrlLoadingImpl(
        view: WebView?,
        requestUrl: String?
    ): Boolean {
        // A null or empty URL returns false and the WebView loads as usual.
        if (requestUrl.isNullOrEmpty()){
            return false
        }

        return handleUrl(requestUrl, object : BrowserAction {
            override fun openBrowser() {
                if (requestUrl.startsWith("intent://")) {
                    try {
                        val intent = Intent.parseUri(requestUrl, Intent.URI_INTENT_SCHEME)
                        if (intent != null) {
                            // Adding BROWSABLE and clearing component and selector makes
                            // resolution go by action, data and categories, not by a target named
                            // inside the link.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.component = null
                            intent.selector = null
                            val packageManager = context.packageManager
                            val info = packageManager.resolveActivity(
                                intent,
                                PackageManager.MATCH_DEFAULT_ONLY
                            )
                            if (info != null) {
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is
                                // not an Activity.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                context.startActivity(intent)
                            } else {
                                // fallbackUrl가 존재하는 경우
                                if (intent.hasExtra("browser_fallback_url")) {
                                    // With no app to resolve the intent, the link's own
                                    // browser_fallback_url is opened with plain ACTION_VIEW.
                                    val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                                    context.startActivity(
                                        Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl))
                                    )
                                } else {
                                    // Fallback URL이 없는 경우, 마켓 등으로 처리 (해당하는 패키지가 없을때 market 실행)
                                    val packagename = intent.`package`
                                    // With neither a fallback URL nor a package, nothing opens,
                                    // yet handleUrl has still returned true.
                                    if (packagename != null) {
                                        val install = Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=$packagename")
                                        )
                                        install.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        context.startActivity(install)
                                    }
                                }
                            }
                        }
                    } catch (e: URISyntaxException) {
                        // A malformed intent URI is logged, and the WebView still does not load
                        // it.
                        ToyLog.e(Web.WEB_VIEW, "parseUri exception:" + e.message)
                    } catch (e: Exception) {
                        ToyLog.e(Web.WEB_VIEW, "startActivity exception:" + e.message)
                    }
                } else {
                    try {
                        val i = Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl))
                        // NEW_TASK is added here on top of CLEAR_TOP and SINGLE_TOP, unlike the
                        // flags used by the toy scheme and web link handlers.
                        i.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                                or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                or Intent.FLAG_ACTIVITY_NEW_TASK)

                        context.startActivity(i)
                    } catch (e: Exception) {
                        ToyLog.e(Web.WEB_VIEW, "Exception occurred while openBrowser :$e")
                    }
                }
            }
        })
    }
}
