package com.callalin.platform.ui.interfaces

import android.text.Spannable
import android.view.View

/**
 * What an alert dialog sets on its content view.
 */
interface NUIAlertViewInterface {
    fun setMessage(message: String)
    fun setNegativeButtonClickListener(onClickListener: View.OnClickListener)
    fun setNegativeButtonText(buttonText: String)
    fun setPositiveButtonClickListener(onClickListener: View.OnClickListener)
    fun setPositiveButtonText(buttonText: String)
    fun setSpannable(spannable: Spannable)
    fun setTitle(title: String)
}
