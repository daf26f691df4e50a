/*
 * Mutable title bar settings, defaulting to an empty title, both visibility values 0 and no click
 * listener.
 */
package kr.co.callalin.toy.android.ui.common.model

import com.callalin.platform.ui.base.NUIClickListener

data class NXPCommonTitleBarInfo(
    var title: String = "",
    var backButtonVisibility: Int = 0,
    var closeButtonVisibility: Int = 0,
    var clickListener: NUIClickListener? = null
)
