/*
 * Shows one image full screen inside a WebView that is built at runtime. The image URL arrives in
 * the INTENT_URL extra, set by open. The URL is HTML-escaped into a small page that centres and
 * fits the image and allows pinch zoom. Any click on the page calls closeActivity through the
 * Android JavaScript bridge. A missing or empty extra finishes the activity at once. onDestroy
 * tears the WebView down and clears the reference.
 */
package io.lorralor.sdk.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.binding2.ImageActivityBinding

class MTKImageActivity : Activity() {
    private val binding by lazy {
        ImageActivityBinding.inflate(layoutInflater)
    }
    private var webView: WebView? = null

    private fun createWebView(): WebView =
        WebView(applicationContext).also {
            it.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            binding.root.addView(it)
            it.webViewClient = WebViewClient()
            it.webChromeClient = WebChromeClient()
            // This exposes the activity to page scripts under the name Android. Only methods
            // marked @JavascriptInterface, here just closeActivity, are callable, and the page's
            // click listener depends on this exact name.
            it.addJavascriptInterface(this, "Android")
            it.settings.javaScriptEnabled = true
            it.settings.setSupportZoom(true)
            it.settings.builtInZoomControls = true
            it.settings.displayZoomControls = false            // hide +/-
        }

    /**
     * htmlEncode escapes quotes and angle brackets, so a URL containing a double quote cannot end
     * the src attribute early. The dark-mode media query switches the background from white to
     * black.
     */
    private fun buildHtml(imageUrl: String): String =
        """
        <html>
        <head>
            <style>
                body, html {
                    height: 100%;
                    margin: 0;
                    display: flex;
                    justify-content: center;
                    align-items: center;
                    background-color: white;
                }
                @media (prefers-color-scheme: dark) {
                    body, html {
                        background-color: black;
                    }
                }
                img {
                    max-width: 100%;
                    max-height: 100%;
                    object-fit: contain;
                }
            </style>
            <script type="text/javascript">
                document.addEventListener("click", function() {
                    Android.closeActivity();
                });
            </script>
        </head>
        <body>
            <img src="${TextUtils.htmlEncode(imageUrl)}" alt="Image" />
        </body>
        </html>
    """

    @JavascriptInterface
    fun closeActivity() {
        this.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        intent.getStringExtra(INTENT_URL)?.let {
            if (it.isEmpty()) {
                this.finish()
            } else {
                createWebView().also {webView ->
                    webView.loadDataWithBaseURL(null, buildHtml(it), "text/html", "UTF-8", null)
                    webView.setOnClickListener {
                        this.finish()
                    }
                    this.webView = webView
                }
            }
        } ?: this.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This detaches the WebView from the layout before it is torn down.
        binding.root.removeAllViews()

        webView?.let { publishedWebView ->
            try {
                publishedWebView.apply {
                    // The bridge is removed and a blank page loaded before state is cleared.
                    // destroy comes last, because the WebView must not be used after it.
                    removeJavascriptInterface("Android")
                    loadUrl("about:blank")
                    clearHistory()
                    webChromeClient = null
                    removeAllViews()
                    clearCache(true)
                    removeAllViewsInLayout()
                    visibility = View.GONE
                    destroy()
                }
            } catch (tr: Throwable) {
                tr.printStackTrace()
            }
            webView = null
        }
    }

    companion object {
        const val INTENT_URL = "INTENT_URL"

        /**
         * The key must match the one read in onCreate.
         */
        fun open(context: Context, url: String) {
            context.startActivity(Intent(context, MTKImageActivity::class.java).apply {
                putExtra(INTENT_URL, url)
            })
        }
    }
}
