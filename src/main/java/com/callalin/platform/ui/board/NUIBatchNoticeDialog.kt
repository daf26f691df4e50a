/*
 * Full-screen web dialog that shows the batch notice page. Once the activity is created, it builds
 * the notice URL for the current color system and loads it with a client that keeps that URL in
 * place and opens other links in a separate web screen. It also hooks up the close button. The
 * notice card's ratio and side margins follow orientation, and they are set at start and again on
 * each configuration change.
 */
package com.callalin.platform.ui.board

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.databinding.NuiBatchNoticeBinding
import com.callalin.platform.ui.util.toCurrentColorSystemUri
import com.callalin.platform.ui.web.NUIWebDialogBase
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.NUIWebViewClient

@SuppressLint("ValidFragment")
class NUIBatchNoticeDialog : NUIWebDialogBase() {
    override fun getScreenName(): String = "batch_notice"

    /**
     * Inflated on first access, which needs the activity attached. It also hands its web view to
     * the base class as currentWebView.
     */
    private val binding: NuiBatchNoticeBinding by lazy {
        NuiBatchNoticeBinding.inflate(activity.layoutInflater, null, false).apply {
            currentWebView = webView
        }
    }

    private fun batchNoticeWebViewClient(url: String) : NUIWebViewClient {
        return object : NUIWebViewClient(activity!!) {
            override fun handleUrl(requestUrl: String, action: BrowserAction): Boolean {
                // Returning false leaves the request to the web view, so empty URLs and the notice
                // URL itself load in place. Any other link opens through NUIWeb and counts as
                // handled, so this dialog keeps showing the notice.
                if (requestUrl.isEmpty()) return false
                if (requestUrl == url) return false
                this@NUIBatchNoticeDialog.activity ?: return false
                NUIWeb.showWeb(this@NUIBatchNoticeDialog.activity, NUIWebInfo(requestUrl), false)
                return true
            }
        }
    }

    private fun updateLayoutParams(orientation: Int) {
        ToyLog.dd("${javaClass.simpleName} : updateLayoutParams(orientation: $orientation)")
        // Landscape uses a 600:320 ratio with 80dp side margins. Any other orientation uses
        // 324:553 with 18dp.
        val dimensionRatio =  if (orientation == Configuration.ORIENTATION_LANDSCAPE) "600 : 320" else "324 : 553"
        val margin =  if (orientation == Configuration.ORIENTATION_LANDSCAPE) 80f.dpToPx() else 18f.dpToPx()

        // The root view's params must be ConstraintLayout params, or this cast throws.
        binding.rootView.layoutParams = (binding.rootView.layoutParams as ConstraintLayout.LayoutParams).apply {
            this.dimensionRatio = dimensionRatio
            this.leftMargin = margin.toInt()
            this.rightMargin = margin.toInt()
        }
    }

    override fun activityCreated() {
        super.activityCreated()

        val url = NUIOperate.getBatchNoticeUri().toCurrentColorSystemUri(activity).toString()
        webInfo = NUIWebInfo(url, hasTitleBar = false)
        currentWebView.webViewClient = batchNoticeWebViewClient(url)
        currentWebView.webView.settings.setSupportMultipleWindows(false)
        loadURL(url)

        // The first layout uses the system-wide orientation, and onConfigurationChanged applies
        // later ones.
        updateLayoutParams(Resources.getSystem().configuration.orientation)
        binding.btnClose.let {
            it.setOnClickListener { dismissAllowingStateLoss() }
            closeButton = it
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutParams(newConfig.orientation)
    }

    companion object {
        @JvmStatic
        fun newInstance(): NUIBatchNoticeDialog {
            val dialog = NUIBatchNoticeDialog()

            val args = Bundle()
            // The theme travels in the fragment arguments, which are kept when the fragment is
            // recreated.
            args.putInt("android:theme", R.style.ToyDialogThemeFullScreen)
            dialog.arguments = args

            return dialog
        }
    }
}
