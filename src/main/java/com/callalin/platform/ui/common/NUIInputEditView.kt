/*
 * Compound input field that wraps an EditText with a clear button and a message text view, all
 * looked up from the layout in initView. Most setters forward straight to the EditText, so they
 * work only after initView has assigned the lateinit fields. One internal TextWatcher, added in
 * initView, keeps the clear button shown exactly while the text is non-empty and relays each
 * change to the optional listener. Other watchers can be added beside it. Background changes go to
 * the inner container, not this layout, and keep its padding.
 */
package com.callalin.platform.ui.common

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIRelativeLayout
import com.callalin.platform.ui.util.getAttributeResourceId

class NUIInputEditView(private val mContext: Context, attrs: AttributeSet?) : NUIRelativeLayout(mContext, attrs) {

    private lateinit var editTextContainer: RelativeLayout
    private lateinit var messageAreaTextView: TextView
    private lateinit var editText: EditText
    /**
     * Clear button; its visibility follows the text through the watcher and its own click handler.
     */
    internal lateinit var rightButton: ImageButton
    /**
     * Optional; gets every onTextChanged before the clear button visibility is updated.
     */
    var listener: NUITextChangedListener? = null

    interface NUITextChangedListener {
        fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
    }

    val text: String
        get() = editText.text.toString()

    val editable: Editable?
        get() = editText.text

    /**
     * Null text counts as length 0.
     */
    val textLength: Int
        get() = editText.text?.length ?: 0

    /**
     * Lazy, so one watcher instance is built on first use in initView.
     */
    private val textWatcherInput: TextWatcher by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                //Ignore
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                listener?.onTextChanged(s, start, before, count)
                // Example: deleting the last character leaves s empty and hides the button; typing
                // one character shows it again.
                rightButton.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun afterTextChanged(s: Editable) {
                //Ignore
            }
        }
    }

    override fun initView() {
        editTextContainer = findViewById(R.id.edit_text_container)
        messageAreaTextView = findViewById(R.id.tvMessageArea)
        val et = findViewById<EditText>(R.id.common_edit_text)
        // Registered once here, so later setText and clear calls also toggle the clear button.
        et.addTextChangedListener(textWatcherInput)
        editText = et
        rightButton = findViewById(R.id.clear_btn)
        // Starts hidden until the watcher sees text.
        rightButton.visibility = View.GONE
        rightButton.setOnClickListener {
            // Clearing also fires the watcher, which hides the button; the explicit hide below
            // keeps it hidden either way.
            editText.text?.clear()
            rightButton.visibility = View.GONE
        }
    }

    fun addTextChangedListener(textWatcher: TextWatcher?) {
        // Added alongside the internal watcher, which stays attached.
        editText.addTextChangedListener(textWatcher)
    }

    fun setImeOption(option: Int) {
        editText.setImeOptions(option)
    }

    fun setPrivateImeOptions(option: String) {
        editText.setPrivateImeOptions(option)
    }

    fun setInputType(type: Int) {
        editText.setInputType(type)
    }

    fun setFocus() {
        editText.requestFocus()
    }

    fun setHint(hint: String) {
        editText.setHint(hint)
    }

    fun setTextColorHint(color: Int) {
        editText.setHintTextColor(color)
    }

    /**
     * Null empties the message; its visibility is set separately.
     */
    fun setErrorMessage(str: String?) {
        messageAreaTextView.text = str
    }

    fun setText(str: CharSequence) {
        editText.setText(str)
    }

    fun setEditorActionListener(listener: TextView.OnEditorActionListener?) {
        editText.setOnEditorActionListener(listener)
    }

    fun setMessageAreaTextViewVisibility(visibility: Int) {
        messageAreaTextView.visibility = visibility
    }

    fun setKeyListener(listener: View.OnKeyListener?) {
        editText.setOnKeyListener(listener)
    }

    fun clearText() {
        editText.text?.clear()
    }

    /**
     * Turns editing and the clear button on or off together; in both cases the button background
     * is set to the theme's toyActionCheckIcon drawable.
     */
    fun setEditable(editable: Boolean) {
        editText.isFocusable = editable
        editText.isFocusableInTouchMode = editable
        editText.isClickable = editable
        rightButton.isClickable = editable
        rightButton.setBackgroundResource(getAttributeResourceId(mContext, R.attr.toyActionCheckIcon))
    }

    /**
     * Masks the text as a password; nothing here unmasks it again.
     */
    fun setTransformationMethod() {
        editText.transformationMethod = PasswordTransformationMethod.getInstance()
    }

    fun setSelection(index: Int) {
        editText.setSelection(index)
    }

    fun setFilters(array: Array<InputFilter>) {
        editText.filters = array
    }

    fun showSoftKeyBoard() {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0 request a plain show; the input method acts only for a focused view, so setFocus
        // usually comes first.
        imm.showSoftInput(editText, 0)
    }

    fun hideSoftKeyBoard() {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    override fun setBackgroundResource(resid: Int) {
        // Padding is saved first because setting a background resource can replace padding with
        // the drawable's own; it is put back after.
        val paddingDp = editTextContainer.paddingBottom
        val paddingTop = editTextContainer.paddingTop
        val paddingEnd = editTextContainer.paddingRight
        val paddingStart = editTextContainer.paddingLeft
        editTextContainer.setBackgroundResource(resid)
        editTextContainer.setPadding(paddingStart, paddingTop, paddingEnd, paddingDp)
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    override fun setImportantForAutofill(mode: Int) {
        editText.setImportantForAutofill(mode)
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    override fun setAutofillHints(vararg autofillHints: String) {
        editText.setAutofillHints(*autofillHints)
    }
}
