package com.callalin.platform.ui.community.interfaces

import android.net.Uri
import com.callalin.platform.ui.community.NUICommunityDialog

/**
 * What a link in the community asks of its screen: a page of the community (target and its query
 * parameters), a tab, or a page outside the community.
 */
interface NUICommunityLinkHandler {
    fun handlePage(target: String, params: Map<String, Any?>)

    fun changeTab(tab: NUICommunityDialog.NUICommunityTab)

    fun openBrowser(uri: Uri)
}
