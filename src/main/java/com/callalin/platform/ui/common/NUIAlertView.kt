/*
 * Binds the alert layout's title, message, separator and two buttons, and fills them when the
 * dialog asks. initView looks up the child views and attaches one shared click listener to both
 * buttons. That listener dispatches by view id to the stored positive or negative listener. Every
 * view field starts null, so setters do nothing until initView has found the views. Empty button
 * text is ignored, and an empty title hides both the title and the separator.
 */
package com.callalin.platform.ui.common

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIAlertViewBase
import com.callalin.platform.ui.base.NUIClickListener

class NUIAlertView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NUIAlertViewBase(context, attrs, defStyleAttr) {
    private var headerSeparatorView: View? = null
    private var titleTextView: TextView? = null
    private var contentsTextView: TextView? = null
    private var positiveButton: Button? = null
    private var negativeButton: Button? = null
    private var contentsScrollView: NUIScrollView? = null
    private var positiveBtnClickListener: View.OnClickListener? = null
    private var negativeBtnClickListener: View.OnClickListener? = null

    /**
     * Shared by both buttons; the clicked view's id selects the listener, and any other id is
     * ignored.
     */
    private val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(v: View) {
            when (v.id) {
                R.id.alert_btn_positive -> {
                    if (positiveBtnClickListener != null) {
                        positiveBtnClickListener!!.onClick(v)
                    }
                }
                R.id.alert_btn_negative -> {
                    if (negativeBtnClickListener != null) {
                        negativeBtnClickListener!!.onClick(v)
                    }
                }
            }
        }

    }

    /**
     * Title and separator always change together, and GONE removes them from the layout instead of
     * leaving blank space.
     */
    private fun adjustHeaderView(showHeaderView: Boolean) {
        val headerVisibility = if (showHeaderView) {
            View.VISIBLE
        } else {
            View.GONE
        }
        titleTextView?.visibility = headerVisibility
        headerSeparatorView?.visibility = headerVisibility
    }

    /**
     * findViewById returns null for a missing id, and the safe calls then skip that view, so an
     * absent button simply gets no click listener.
     */
    override fun initView() {
        titleTextView = findViewById(R.id.alert_dialog_title)
        contentsTextView = findViewById(R.id.alert_text_contents)
        contentsScrollView = findViewById(R.id.alert_scroll_view)
        headerSeparatorView = findViewById(R.id.alert_header_line)
        positiveButton = findViewById(R.id.alert_btn_positive)
        positiveButton?.setOnClickListener(onSwallowClickListener)
        negativeButton = findViewById(R.id.alert_btn_negative)
        negativeButton?.setOnClickListener(onSwallowClickListener)
    }


    override fun setMessage(message: String) {
        contentsTextView?.text = message
    }

    override fun setNegativeButtonClickListener(onClickListener: View.OnClickListener) {
        negativeBtnClickListener = onClickListener
    }

    /**
     * Non-empty text also sets VISIBLE, revealing the button if the layout hid it; empty text
     * changes nothing.
     */
    override fun setNegativeButtonText(buttonText: String) {
        if (0 < buttonText.length) {
            negativeButton?.text = buttonText
            negativeButton?.visibility = View.VISIBLE
        }
    }

    override fun setPositiveButtonClickListener(onClickListener: View.OnClickListener) {
        positiveBtnClickListener = onClickListener
    }

    /**
     * Unlike the negative setter, visibility is never touched; empty text keeps the layout's
     * label.
     */
    override fun setPositiveButtonText(buttonText: String) {
        if (0 < buttonText.length) {
            positiveButton?.text = buttonText
        }
    }

    /**
     * Replaces the message text with styled content in the same TextView that setMessage uses.
     */
    override fun setSpannable(spannable: Spannable) {
        contentsTextView?.text = spannable
    }

    /**
     * For example, a 5-character title shows the header and an empty one hides it; nothing happens
     * if the title view was not found.
     */
    override fun setTitle(title: String) {
        titleTextView?.let {
            it.text = title
            adjustHeaderView(0 < title.length)
        }
    }
}
