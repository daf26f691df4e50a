/*
 * Shows the beanfun login page in a web dialog and watches its navigations for the redirect that
 * carries the login result. The host sets fail, close and success callbacks, and each wrapper
 * clears all three through releaseCallback before it runs, so once one has fired the others are
 * null. newInstance packs the theme, the web info as JSON and the legacy-UI flag into the dialog
 * arguments.
 */
package kr.co.callalin.android.sns.beanfun

import android.app.Activity
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXJsonUtil
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.ui.web.NUIWebViewClient
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.toy.android.ui.NPDialogBase
import kr.co.callalin.toy.android.ui.board.NXPWebDialog

class NUIBeanfunLoginWebDialog : NXPWebDialog() {
    private var failListener: (() -> Unit)? = null
    private var successListener: ((String, String) -> Unit)? = null

    private fun releaseCallback() {
        closeListener = null
        failListener = null
        successListener = null
    }

    override fun getDialogName(): String = "NUIBeanfunLoginWebDialog"

    override fun getWebViewClient(): NUIWebViewClient = object : NUIWebViewClient(activity) {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            ToyLog.dd("shouldOverrideUrlLoading: ${request?.url}")
            val url = request?.url.toString()

            // The login result is delivered through the query string of this redirect.
            if (url.startsWith("https://galaxy.beanfun.com/webapi/view/")) {
                // Parsing starts at "access_token"; for example
                // ...view/x?access_token=T&expired_at=E yields T and E. Without that key the
                // string is empty and both values become empty strings, which the host reports as
                // an invalid response.
                val tokenIndex = url.indexOf("access_token")
                val redirectUrl = if (tokenIndex >= 0) url.substring(tokenIndex) else ""
                val result = NXPStringUtil.parseQueryString(redirectUrl)

                val accessToken = result["access_token"] ?: ""
                val expiredAt = result["expired_at"] ?: ""

                successListener?.invoke(accessToken, expiredAt)
                // Returning true stops the WebView from loading the redirect page itself.
                return true
            }
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    /**
     * closeListener is inherited from NXPWebDialog and takes two arguments, which are both ignored
     * here.
     */
    fun setCloseListener(listener: () -> Unit) {
        closeListener = { _, _ ->
            releaseCallback()
            listener()
        }
    }

    fun setFailListener(listener: () -> Unit) {
        failListener = {
            releaseCallback()
            listener()
        }
    }

    fun setSuccessListener(listener: (String, String) -> Unit) {
        successListener = { accessToken: String, expiredAt: String ->
            releaseCallback()
            listener(accessToken, expiredAt)
        }
    }

    companion object {
        fun newInstance(activity: Activity?, webInfo: NXPWebInfo): NUIBeanfunLoginWebDialog {
            return NUIBeanfunLoginWebDialog().apply {
                arguments = Bundle().apply {
                    putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity))
                    putString("web_info", NXJsonUtil.toJsonString(webInfo.webInfo))
                    putBoolean("isLegacyUi", true)
                }
            }
        }
    }
}
