package com.callalin.platform.ui.interfaces

import android.text.Spannable
import android.view.View

/**
 * What an alert dialog sets on its content view; a view without a header, footer, height limit or
 * scrolling ignores those.
 */
interface NUIAlertViewInterface {
    fun setFooter(text: String) {}
    fun setHeader(text: String) {}
    fun setMessage(message: String)
    fun setMessageMaxHeight(height: Int) {}
    fun setNegativeButtonClickListener(onClickListener: View.OnClickListener)
    fun setNegativeButtonText(buttonText: String)
    fun setPositiveButtonClickListener(onClickListener: View.OnClickListener)
    fun setPositiveButtonText(buttonText: String)
    fun setScrollable(value: Boolean) {}
    fun setSpannable(spannable: Spannable)
    fun setTitle(title: String)
}
