package com.callalin.platform.ui.community

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIDialogFragment
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.community.models.NUICommunityThreadsInfo

/**
 * 커뮤니티 화면: the community's home (NUICommunityHomeType4View: banners, news and a board's
 * threads) or its maintenance notice, and the community's web pages (NUICommunityWebView) that
 * its links open. Banners act on their link type; META hands its value to the game.
 */
class NUICommunityDialog : NUIDialogBase(), NUICommunityLinkHandler {

    enum class NUICommunityTab { HOME }

    companion object {
        const val SCREEN_NAME = "community"

        fun newInstance(
            communityInfo: NUICommunityInfo?,
            metaData: Map<String, String>?,
            maintenanceInfo: HashMap<String, String>?
        ): NUICommunityDialog = NUICommunityDialog().apply {
            arguments = Bundle().apply { putInt(NUIDialogFragment.KEY_THEME, R.style.ToyDialogTheme) }
            this.communityInfo = communityInfo
            this.metaData = metaData
            this.maintenanceInfo = maintenanceInfo
        }
    }

    private var communityInfo: NUICommunityInfo? = null
    private var metaData: Map<String, String>? = null
    private var maintenanceInfo: HashMap<String, String>? = null
    private var bannerClickListener: ((String) -> Unit)? = null
    private var closeListener: ((String, Int) -> Unit)? = null
    private var regionChangeListener: ((NUICommunityDialog, Long) -> Unit)? = null

    private var rootView: View? = null
    private var homeView: NUICommunityHomeType4View? = null
    private var webView: NUICommunityWebView? = null

    fun setBannerClickListener(listener: ((String) -> Unit)?) { bannerClickListener = listener }
    fun setCloseListener(listener: ((String, Int) -> Unit)?) { closeListener = listener }
    fun setRegionChangeListener(listener: ((NUICommunityDialog, Long) -> Unit)?) { regionChangeListener = listener }
    fun setMaintenanceInfo(info: HashMap<String, String>?) { maintenanceInfo = info }
    fun setCommunityInfo(info: NUICommunityInfo?) { communityInfo = info }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        rootView = inflater.inflate(R.layout.nui_community_dialog, container, false).apply {
            findViewById<ImageButton>(R.id.communityCloseBtn).setOnClickListener { close() }
        }
        restartDialog()
        return rootView
    }

    /** Shows the community again from its info: the maintenance notice when there is one, else the home. */
    fun restartDialog() {
        val root = rootView ?: return
        root.findViewById<TextView>(R.id.communityTitle).text = communityInfo?.userTitle ?: ""
        val maintenance = maintenanceInfo
        if (maintenance != null) {
            content().addView(TextView(activity).apply {
                text = "${maintenance[NUICommunity.KEY_MAINTENANCE_INFO_DATE]}\n${maintenance[NUICommunity.KEY_MAINTENANCE_INFO_CONTENT]}"
            })
        } else {
            homeView = null
            changeTab(NUICommunityTab.HOME)
        }
    }

    fun showProgressDialog() {
        content().addView(ProgressBar(activity))
    }

    override fun changeTab(tab: NUICommunityTab) {
        val info = communityInfo ?: return
        val home = homeView ?: (LayoutInflater.from(activity)
            .inflate(R.layout.nui_community_home_type4_view_light, null) as NUICommunityHomeType4View).apply {
            setScreenOrientation(resources.configuration.orientation)
            setCommunityInfo(info)
            setLinkHandler(this@NUICommunityDialog)
            setBannerListener { onBannerClick(it) }
            setThreadListener { handlePage("thread", mapOf("threadId" to it.threadId)) }
        }
        homeView = home
        webView = null
        content().addView(home)
    }

    /** Opens the community's page target (a path of its own, or one under the community's alias). */
    override fun handlePage(target: String, params: Map<String, Any?>) {
        val info = communityInfo ?: return
        val base = NXPApplicationConfigManager.getInstance()
            .getServerURL(NXPApplicationConfigInterface.ServerType.Community)
        val path = if (target.startsWith("/")) target.trimEnd('?') else "/${info.alias}/$target"
        val query = params.entries.joinToString("&") { "${it.key}=${it.value ?: ""}" }
        val page = NUICommunityWebView(activity, info, this)
        webView = page
        content().addView(page)
        page.load(if (query.isEmpty()) "$base$path" else "$base$path?$query")
    }

    override fun openBrowser(uri: Uri) {
        activity?.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun onBackPressed() {
        val page = webView
        when {
            page != null && page.canGoBack() -> page.goBack()
            page != null && homeView != null -> changeTab(NUICommunityTab.HOME)
            else -> close()
        }
    }

    private fun onBannerClick(banner: NUICommunityBanner) {
        val value = banner.linkValue ?: ""
        when (banner.linkType) {
            NUICommunityBanner.LinkType.META -> bannerClickListener?.invoke(value)
            NUICommunityBanner.LinkType.WEB_LINK -> openBrowser(Uri.parse(value))
            NUICommunityBanner.LinkType.THREAD -> handlePage("thread", mapOf("threadId" to value))
            NUICommunityBanner.LinkType.BOARD -> value.toLongOrNull()?.let { openBoard(it) }
            NUICommunityBanner.LinkType.TAB -> changeTab(NUICommunityTab.HOME)
            else -> {}
        }
    }

    /** The board's threads in the home's thread list. */
    private fun openBoard(boardId: Long) {
        val home = homeView ?: return
        home.setProgress(View.VISIBLE)
        NUICommunity.fetchThreads(boardId) { response ->
            val threads = NXPJsonUtil.fromObject(response.toJsonString(), NUICommunityThreadsInfo::class.java)
            home.setSubBoardThreads(boardId.toInt(), threads ?: NUICommunityThreadsInfo())
        }
    }

    private fun content(): FrameLayout =
        rootView!!.findViewById<FrameLayout>(R.id.communityContent).apply { removeAllViews() }

    private fun close() {
        dismiss()
        closeListener?.invoke(SCREEN_NAME, NXToyRequestTag.ShowCommunity.value)
    }
}
