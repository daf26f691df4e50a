/*
 * A dialog that hosts a web view in one of three layouts chosen from its arguments: a title bar
 * built from webInfo, a legacy layout, or a toolbar that shows and hides as the page scrolls.
 * newInstance packs the theme, the web info as JSON and the legacy flag into arguments.
 * initContent reads them back, builds the layout, attaches currentWebView to a container and fills
 * the back, close and title references before calling super.initContent. Windows created later get
 * the same scroll handling when the toolbar layout is active.
 */
package com.callalin.platform.ui.web

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiCommonWebBinding

@SuppressLint("ValidFragment")
open class NUIWebDialog : NUIWebDialogBase() {

    override fun getScreenName() = "webview"

    private var isLegacyUi = false

    /**
     * The legacy layout uses its own content view instead of the binding. Its back button is
     * hidden yet still stored in backButton.
     */
    private fun initLegacyWebView(dialog: Dialog) {
        dialog.setContentView(R.layout.nui_common_web_legacy)
        webViewContainer = dialog.findViewById<FrameLayout>(R.id.webViewContainer)
        webViewContainer?.addView(currentWebView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val backBtn = dialog.findViewById<Button>(R.id.backBtn)
        backBtn.visibility = View.INVISIBLE
        backButton = backBtn
        closeButton = dialog.findViewById(R.id.closeBtn)
    }

    private fun initWithTitle(binding: NuiCommonWebBinding) {
        binding.hasTitleBar = true

        binding.headerToolbar.apply {
            // The click listener tells buttons apart by id: the back button calls onBackPressed,
            // and any other click dismisses with state loss allowed.
            setCommonTitleBarInfo(NUICommonTitleBarInfo(
                webInfo.title ?: "",
                4,
                0,
                object : NUIClickListener() {
                    override fun onSwallowClick(view: View) {
                        if (view.id == R.id.backBtn) {
                            onBackPressed()
                        } else {
                            dismissAllowingStateLoss()
                        }
                    }
                }
            ))
            backButton = backBtn
            titleView = title
            closeButton = closeBtn

            binding.webViewContainer.run {
                addView(currentWebView)
                webViewContainer = this
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initWithoutTitle(binding: NuiCommonWebBinding) {
        binding.hasTitleBar = false

        binding.webViewContainer.run {
            addView(currentWebView)
            webViewContainer = this
        }

        binding.toolbar.apply {
            root.setOnTouchListener(toolbarTouchListener)
            toolbar = root as LinearLayout
            backBtn.visibility = View.INVISIBLE
            backButton = backBtn
            closeButton = closeBtn

            setToolbarVisibleControlListener(currentWebView.webView)
        }
    }

    /**
     * Resets the scroll baseline and cancels any pending job before listening, so state from an
     * earlier web view does not carry over. The touch listener goes on the passed view, but
     * scrolling is always watched on currentWebView's WebView.
     */
    private fun setToolbarVisibleControlListener(view: View) {
        view.setOnTouchListener(touchListener)
        lastScrollY = 0
        job?.cancel()
        job = null
        currentWebView.webView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            onToolbarVisibleChange(scrollY)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun createWindow(): NUIWebView {
        return super.createWindow().also {
            // isWebInfoInitialized guards windows opened before initContent has set webInfo; only
            // the toolbar layout without a title bar needs the listener.
            if (isWebInfoInitialized && !webInfo.hasTitleBar && !isLegacyUi) {
                setToolbarVisibleControlListener(it.webView)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initContent(dialog: Dialog) {
        // Missing arguments fall back to "{}", and the !! requires the parser to return an object
        // for it.
        val originWebInfo = NXPJsonUtil.fromObject(arguments.getString(KEY_WEB_INFO, "{}"), NUIWebInfo::class.java)!!
        webInfo = originWebInfo
        isLegacyUi = arguments.getBoolean(KEY_IS_LEGACY_UI, false)

        // The binding is inflated and set as content even on the legacy branch, where
        // initLegacyWebView then replaces it.
        val binding = dialog.binding()

        // hasTitleBar takes priority over the legacy flag, so a legacy request with a title bar
        // still uses the binding layout.
        if (webInfo.hasTitleBar) {
            initWithTitle(binding)
        } else if (isLegacyUi) {
            initLegacyWebView(dialog)
        } else {
            initWithoutTitle(binding)
        }

        // Called only after the layout fields above are set.
        super.initContent(dialog)
    }

    companion object {
        const val TAG = "NUIWebDialog"
        private const val KEY_IS_LEGACY_UI = "isLegacyUi"

        @JvmStatic
        fun newInstance(activity: Activity, webInfo: NUIWebInfo, isLegacyUi: Boolean): NUIWebDialog = NUIWebDialog().apply {
            arguments = Bundle().apply {
                putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                putString(KEY_WEB_INFO, NXPJsonUtil.toJsonString(webInfo))
                putBoolean(KEY_IS_LEGACY_UI, isLegacyUi)
            }
            // schemeActions is set on the instance rather than in arguments, so it is not stored
            // in the Bundle.
            schemeActions = webInfo.schemeActions
        }
    }
}
