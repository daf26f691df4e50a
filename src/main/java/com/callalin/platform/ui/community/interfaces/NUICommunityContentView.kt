package com.callalin.platform.ui.community.interfaces

/**
 * A view the community dialog shows as its content; it follows the screen's orientation.
 */
interface NUICommunityContentView {
    fun setScreenOrientation(orientation: Int)
}
