/*
 * Holds a title bar's text, back and close button visibility, and an optional listener for touches
 * on the bar.
 */
package com.callalin.platform.ui.common.model

import android.view.View

import com.callalin.platform.ui.base.NUIClickListener

data class NUICommonTitleBarInfo(
    var title: String = "",
    var backButtonVisibility: Int = View.VISIBLE,
    var closeButtonVisibility: Int = View.VISIBLE,
    /**
     * TitleBar 영역 터치 이벤트 Listener
     */
    var clickListener: NUIClickListener? = null,
)
