/*
 * WebView client for the turnstile page that sends Cloudflare site links to an external browser.
 * It ignores blank URLs and leaves every other URL to the base client.
 */
package com.callalin.platform.ui.auth.turnstile

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.platform.ui.web.NUIWebViewClient

internal class NUITurnstileWebViewClient(context: Context) : NUIWebViewClient(context) {

    /**
     * Returns false for blank URLs. Any URL containing the Cloudflare site string anywhere, even
     * inside a query value, is opened externally and marked handled.
     */
    override fun handleUrl(url: String, action: BrowserAction): Boolean {
        ToyLog.dd("handleUrl: $url")

        if (url.isBlank()) {
            return false
        }

        if (url.contains("https://www.cloudflare.com")) {
            openExternalBrowser(url)
            return true
        }

        return super.handleUrl(url, action)
    }

    private fun openExternalBrowser(url: String) {
        try {
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                // NEW_TASK lets startActivity work from a non-Activity context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(this)
            }
        } catch (e: Exception) {
            ToyLog.e(Web.WEB_VIEW, "Exception while opening browser: $e")
        }
    }
}
