/*
 * Wraps a bound EditText inside a tappable container and reports user edits through a callback.
 * setupTextEdit must be called first. It registers this view as the text watcher, stores the
 * callback, fills in HTML-formatted text and a hint, and makes taps on the container focus the
 * field. Only afterTextChanged acts, and only while the field has focus.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding2.ExpandingEditTextBinding
import app.html.HtmlUtils
import io.lorralor.sdk.common.util.ViewUtils
import res.StringRes2

class MTKExpandingEditText(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), TextWatcher {
    val binding = ExpandingEditTextBinding.inflate(LayoutInflater.from(context), this, true)
    val editText: EditText get() = binding.editText

    var callBack: ((String) -> Unit)? = null

    val text get() = binding.editText.text.toString()

    companion object {
        enum class KeyboardType {
            email, number, decimal, general
        }

        // Lives in the companion object, so one value is shared by every instance.
        var keyboardType: KeyboardType = KeyboardType.general
    }

    private fun onContainerClick(view: MTKExpandingEditText, clickedView: View) {
        ViewUtils.addHaptic(clickedView)
        view.binding.editText.requestFocus()
    }

    fun setupTextEdit(htmlText: String?, customPlaceholder: String?, onTextChangedCallback: ((String) -> Unit)?) {

        binding.editText.addTextChangedListener(this)
        binding.editText.setFocusableInTouchMode(true)

        callBack = onTextChangedCallback

        // A null htmlText leaves the current text in place.
        htmlText?.let {
            val text: Spanned? = HtmlUtils.getHTMLTextFromText(it)

            binding.editText.setText(text)
        }

        // Without a custom placeholder, the hint falls back to the common write-your-answer
        // string.
        customPlaceholder?.let {
            binding.editText.setHint(it)
        } ?: run {
            binding.editText.setHint(context.resources.getString(StringRes2.common_text_write_your_answer))
        }

        binding.baseLayout.setOnClickListener { view -> onContainerClick(this, view) }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // The focus check keeps programmatic changes, such as clearTextEdit on an unfocused field,
        // from reaching callBack.
        if (binding.editText.hasFocus()) {
            callBack?.invoke(s.toString())
        }
    }

    fun setInputType(type: Int) {
        // No-op
    }

    fun clearTextEdit() {
        binding.editText.setText("")
    }
}
