/*
 * Web dialog that hosts the turnstile page in a WebView with a transparent background. newInstance
 * stores the theme and the web info, as JSON, in the fragment arguments, and hands the scheme
 * actions to the instance directly. initContent reads webInfo back from the arguments, sets the
 * inflated layout, and places currentWebView in its container. activityCreated then loads the page
 * URL. createWindow builds a WebView whose client gets its own copy of the scheme actions and
 * reports back to this dialog.
 */
package com.callalin.platform.ui.auth.turnstile

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.databinding.NuiTurnstileWebviewContainerBinding
import com.callalin.platform.ui.web.NUIWebDialogBase
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.NUIWebView

@SuppressLint("ValidFragment")
internal class NUITurnstileDialog : NUIWebDialogBase() {

    /**
     * Inflated lazily with the activity's inflater on first access, so the activity must be
     * attached by then.
     */
    private val binding : NuiTurnstileWebviewContainerBinding by lazy {
        NuiTurnstileWebviewContainerBinding.inflate(this@NUITurnstileDialog.activity.layoutInflater)
    }

    override fun initContent(dialog: Dialog) {
        // Falls back to "{}" when the argument is missing. The !! throws if deserialization yields
        // null.
        webInfo = NXPJsonUtil.fromObject(arguments.getString(KEY_WEB_INFO, "{}"), NUIWebInfo::class.java)!!

        dialog.setContentView(binding.root)

        webViewContainer = binding.container
        webViewContainer?.addView(currentWebView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun activityCreated() {
        super.activityCreated()
        loadURL(webInfo.url)
    }

    override fun getScreenName(): String {
        return TAG
    }

    override fun createWindow(): NUIWebView {
        val webView = NUIWebView(activity)
        val client = NUITurnstileWebViewClient(activity)
        // Gives the client its own map, so later changes to the dialog's schemeActions do not
        // reach it.
        client.schemeActions = schemeActions.toMutableMap()
        client.webViewListener = this
        webView.webViewClient = client
        webView.chromeClient.delegate = this
        webView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        webView.webView.setBackgroundColor(Color.TRANSPARENT)
        // Stored so that initContent can add this view to the container.
        currentWebView = webView
        return currentWebView
    }

    companion object {
        const val TAG = "NUITurnstileDialog"

        @JvmStatic
        fun newInstance(activity: Activity, webInfo: NUIWebInfo): NUITurnstileDialog {
            val dialog = NUITurnstileDialog()
            val args = Bundle()
            // Passes the default dialog theme under the "android:theme" argument key.
            args.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
            args.putString(KEY_WEB_INFO, NXPJsonUtil.toJsonString(webInfo))
            dialog.arguments = args
            dialog.schemeActions = webInfo.schemeActions
            return dialog
        }
    }
}
