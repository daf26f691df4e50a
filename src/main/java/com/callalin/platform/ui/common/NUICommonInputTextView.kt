package com.callalin.platform.ui.common

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import com.callalin.platform.ui.listener.NUITextViewChangeListener

/**
 * The input field of the SDK's forms: holds one EditText and tells its listener the text after
 * each change.
 */
class NUICommonInputTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var textViewChangeListener: NUITextViewChangeListener? = null

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable) {
            textViewChangeListener?.onTextViewChanged(s)
        }
    }

    override fun onViewAdded(child: android.view.View) {
        super.onViewAdded(child)
        (child as? EditText)?.addTextChangedListener(textWatcher)
    }
}
