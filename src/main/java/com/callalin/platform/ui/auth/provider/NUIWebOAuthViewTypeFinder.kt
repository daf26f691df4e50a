/*
 * Chooses how a web OAuth page is shown: if a browser with Custom Tabs support is found for a
 * probe URL, it returns CUSTOM_TAB with that package; otherwise it returns WEB with an empty
 * package.
 */
package com.callalin.platform.ui.auth.provider

import android.content.Context
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.web.NUICustomTabs

class NUIWebOAuthViewTypeFinder {

    fun getLaunchingViewTypeAndPackage(context: Context): Pair<ViewType, String> {
        val customTabBrowserPackage = NUICustomTabs.getCustomTabBrowserPackage(context, "http://www.example.com")
        ToyLog.dd("customTabBrowserPackage: $customTabBrowserPackage")
        if (!customTabBrowserPackage.isNullOrBlank()) {
            return ViewType.CUSTOM_TAB to customTabBrowserPackage
        }
        return ViewType.WEB to ""
    }

    enum class ViewType {
        WEB,
        CUSTOM_TAB
    }
}
