/*
 * Hosts community web pages and decides, for each navigation, whether the web view loads it or the
 * app handles it. handleUrl sends links with no host, the "community" host, or any link during
 * in-sign SSO to the base client. It refuses links whose first path segment is "sdk". Links whose
 * first segment matches communityInfo.alias go to the link handler as a tab change or a page with
 * encoded query parameters, and all other links are opened through handler.openBrowser. The chrome
 * client shows full-screen content by hiding this view and adding the content to the root view.
 * The nested subclass loads in-sign SSO pages full size with a floating back button.
 */
package com.callalin.platform.ui.community

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebChromeClient
import com.callalin.platform.ui.web.NUIWebURLRequest
import com.callalin.platform.ui.web.NUIWebView
import com.callalin.platform.ui.web.NUIWebViewClient
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.HashMap

@SuppressLint("ViewConstructor")
open class NUICommunityWebView(
    val applicationContext: Context,
    open val communityInfo: NUICommunityInfo,
    open val handler: NUICommunityLinkHandler
) :
    NUIWebView(applicationContext),
    NUIWebViewListener {

    /**
     * While true, handleUrl passes every URL to the base client without routing;
     * loadInSignSSOUrlOnInApp sets it.
     */
    var isInSignSSO:Boolean = false

    /**
     * These two properties are set up before the init block, which hands them to the inner web
     * view.
     */
    final override var webViewClient: NUIWebViewClient = NUICommunityWebViewClient(applicationContext)
    /**
     * The !! throws during construction if getActivity returns null.
     */
    final override var chromeClient = NUIWebChromeClient(getActivity()!!).apply {
        fileChooserPermissionTitle =  NUILocaleManager.localizedContext(this@NUICommunityWebView.context).getString(R.string.npres_community_runtime_permission_title)
        this.delegate = object : NUIWebChromeClientDelegate {
            // Returns this same view, so window-open requests stay in place; multiple windows are
            // also switched off in init.
            override fun createWindow(): NUIWebView = this@NUICommunityWebView

            override fun closeWindow() {}

            override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
                // Hides the web view while the full-screen view fills the root; the cast throws if
                // the root is not a ViewGroup.
                visibility = GONE
                (this@NUICommunityWebView.rootView as ViewGroup).addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }

            override fun onHideCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
                visibility = VISIBLE
                (this@NUICommunityWebView.rootView as ViewGroup).removeView(view)
            }
        }
    }

    init {
        webView.settings.setSupportMultipleWindows(false)
        webView.webViewClient = webViewClient
        webView.webChromeClient = chromeClient
    }

    override fun onStartedLoading(url: String?) {
        progressBar.visibility = View.VISIBLE
    }

    override fun onFinishedLoading(url: String?) {
        progressBar.visibility = View.GONE
    }

    override fun onReceivedError(url: String?, result: NUIError?) {
    }

    fun appendUserAgent(userAgent: String) {
        // Appended with no separator, so callers pass their own leading space, as the subclass
        // does.
        val userAgentStr = webView.settings.userAgentString + userAgent
        webView.settings.userAgentString = userAgentStr
    }

    /**
     * An empty string when nothing has been loaded.
     */
    fun currentPageUrl():String = webView.url ?: ""

    private inner class NUICommunityWebViewClient(context: Context) : NUIWebViewClient(context) {
        override var webViewListener: NUIWebViewListener? = this@NUICommunityWebView

        /**
         * Returning true means the app has dealt with the URL and the web view does not load it.
         */
        override fun handleUrl(url: String, action: BrowserAction): Boolean {
            val uri = Uri.parse(url)
            val uriPathSegments = uri.pathSegments
            val uriHost = uri.host

            if (uriHost.isNullOrEmpty() || uriHost == "community" || isInSignSSO) return super.handleUrl(url, action)

            // For a path /abc/board?x=1, the alias is "abc" and the target is "board".
            val alias = if ((uriPathSegments != null) && uriPathSegments.isNotEmpty()) {
                uriPathSegments[0]
            } else {
                ""
            }

            //sdk 호출인 경우는 처리하지 않음
            if (alias.equals("sdk", true)) return false

            //alias 가 같은 경우는 링크핸들러로 바로
            return if (communityInfo.alias == alias) {
                val target = (if (uriPathSegments!!.size >= 2) uriPathSegments[1] else null)
                val params: MutableMap<String, Any?> = HashMap()
                uri.queryParameterNames.forEach {
                    val value = try {
                        // getQueryParameter decodes the value and this encodes it again, so "a b"
                        // is passed as "a+b"; repeated names keep only their first value.
                        URLEncoder.encode(uri.getQueryParameter(it), "UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        null
                    }
                    params[it] = value
                }
                // A bare alias link, or one whose target is "main", switches to the home tab.
                if (target.isNullOrEmpty() || target == "main") {
                    handler.changeTab(NUICommunityDialog.NUICommunityTab.HOME)
                } else {
                    handler.handlePage(target, params)
                }
                true
            } else {
                handler.openBrowser(uri) // 현재 커뮤니티 외부 url로 나갈경우는 별도 창으로
                true
            }
        }
    }

    /**
     * A full-size web view for in-sign SSO, with a back button whose action is supplied by the
     * caller.
     */
    class NUICommunityInsignWebView(applicationContext: Context, communityInfo: NUICommunityInfo, handler: NUICommunityLinkHandler) : NUICommunityWebView(applicationContext, communityInfo, handler) {

        init {
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            // Appends a fixed client token to the user agent.
            appendUserAgent(" TOYSDK-MOBILE/1.6.15")
            // A 44 dp square button in the bottom-end corner with 20 dp margins.
            val backButton = ImageButton(applicationContext).apply {
                val size = 44f.dpToPx().toInt()
                layoutParams = FrameLayout.LayoutParams(size, size).apply {
                    gravity = Gravity.BOTTOM or Gravity.END
                    rightMargin = 20f.dpToPx().toInt()
                    bottomMargin = 20f.dpToPx().toInt()
                }
                background = null
                setImageResource(R.drawable.ic_community_insignweb_back)
                setOnClickListener(object : NUIClickListener() {
                    override fun onSwallowClick(view: View) {
                        // backButtonClickListener is lateinit, so it must be assigned before the
                        // first click.
                        backButtonClickListener.invoke()
                    }
                })
            }

            addView(backButton)
        }

        lateinit var backButtonClickListener: () -> Unit
        lateinit var insignWebUrl: String

        fun loadInSignSSOUrlOnInApp(urlRequest: NUIWebURLRequest) {
            // The flag is set before load, so the SSO page's own navigation reaches the base
            // client instead of the link handler.
            this.isInSignSSO = true
            insignWebUrl = urlRequest.url
            load(urlRequest)
        }
    }
}
