/*
 * Wraps an inner text field and inner layout, and adds helpers for the hint, input type, end icon,
 * IME Done handling, emoji blocking and text-change callbacks. The hint and end-icon helpers act
 * on the inner baseLayoutInternal, not on this outer layout, while typing goes to
 * textFieldInternal. Text changes reach callers in two ways. The class itself is a TextWatcher
 * that feeds the single stored textCallback, and addTextChangeListener attaches independent
 * CallbackTextWatcher objects.
 */
package app.ui

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import io.lorralor.sdk.common.custom.widget.MTKTextInputEditText
import app.databinding.TextFieldBinding

open class CustomTextInputLayout(context:Context, attrs: AttributeSet?) : TextInputLayout(context, attrs), TextWatcher {

    val binding = TextFieldBinding.inflate(LayoutInflater.from(context), this, true)
    val text: String
        get() = binding.textFieldInternal.text.toString()

    val textField: MTKTextInputEditText
        get() = binding.textFieldInternal

    fun setFocusChangeListener(callback: (View, Boolean) -> Unit) {
        binding.textFieldInternal.setOnFocusChangeListener { view, hasFocus ->
            callback(view,hasFocus)
        }
    }

    /**
     * Registers this object as a watcher and keeps only the latest callback, which receives the
     * full text after each change.
     */
    fun setOnTextChangedCallBack(callback:(String) -> Unit){
        binding.textFieldInternal.addTextChangedListener(this)
        textCallback = callback
    }



    /**
     * Forces a single line and the plain text input type, replacing any earlier type such as the
     * password one from setPasswordToggle. If both are needed, call this first. The listener
     * returns true for every action, so the editor's default handling is skipped for all actions,
     * not only Done.
     */
    fun setImeDoneActionCallBack(callback: (String) -> Unit) {
        binding.textFieldInternal.setMaxLines(1)
        this.setInputType(InputType.TYPE_CLASS_TEXT)
        binding.textFieldInternal.setImeOptions(EditorInfo.IME_ACTION_DONE)
        binding.textFieldInternal.setOnEditorActionListener(TextView.OnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                callback(view.text.toString())
            }
            true
        })
    }

    /**
     * Disabling switches to the clear-text icon but keeps whatever input type was set before,
     * including the password one.
     */
    fun setPasswordToggle(enable: Boolean){
        if(enable){
            binding.baseLayoutInternal.setEndIconMode(END_ICON_PASSWORD_TOGGLE)
            setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        }else{
            binding.baseLayoutInternal.setEndIconMode(END_ICON_CLEAR_TEXT)
        }
    }

    fun setInputType(inputType:Int){
        binding.textFieldInternal.setInputType(inputType)
    }

    fun setHintText(hint:String){
        binding.baseLayoutInternal.hint = hint
    }

    /**
     * Null until setOnTextChangedCallBack runs; afterTextChanged does nothing while it is null.
     */
    private var textCallback : ((String) -> Unit)? = null
    override fun afterTextChanged(s: Editable?) {
        textCallback?.let {
            it(s.toString())
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    fun setRightDrawble(id: Int, onClickListener: View.OnClickListener){
        binding.baseLayoutInternal.let{
            it.setEndIconDrawable(id)
            it.isEndIconVisible = true
            it.endIconDrawable?.setBounds(5,5,5,5)
            it.setEndIconOnClickListener { view -> onClickListener.onClick(view)}
        }
    }

    /**
     * Assigns a new filters array, so any filter set earlier on the field, such as a length limit,
     * is dropped.
     */
    fun disableEmoji() {
        binding.textFieldInternal.filters = arrayOf(EmojiInputFilter())
    }

    // Other interfaces
    class CallbackTextWatcher(
        private val before: ((CharSequence?, start: Int, count: Int, after: Int) -> Unit)?,
        private val onChanged: ((s: CharSequence?, start: Int, before: Int, count: Int) -> Unit)?,
        private val after: ((s: Editable?) -> Unit)?,
    ) : TextWatcher {
        /**
         * Each phase forwards to its lambda when one was given; a null lambda leaves that phase
         * silent.
         */
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
            before?.let { it(s, start, count, after) }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onChanged?.let { it(s, start, before, count) }
        }

        override fun afterTextChanged(s: Editable?) {
            after?.let { it(s) }
        }
    }

    fun addTextChangeListener(
        before: ((CharSequence?, start: Int, count: Int, after: Int) -> Unit)?,
        onChanged: ((CharSequence?, start: Int, before: Int, count: Int) -> Unit)?,
        after: ((s: Editable?) -> Unit)?
    ) {
        // Adds a new watcher on every call. Earlier watchers stay attached, and none of them touch
        // textCallback.
        binding.textFieldInternal.addTextChangedListener(CallbackTextWatcher(before,onChanged,after))
    }

    /**
     * Rejects the whole inserted chunk if any char in it is a surrogate, as every character
     * outside the Basic Multilingual Plane is, or an OTHER_SYMBOL. Returning null keeps the input
     * unchanged. Example: pasting "hi" followed by an emoji finds a surrogate at index 2 and
     * returns "", so even "hi" is not inserted.
     */
    private class EmojiInputFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            for (index in start until end) {
                val type = Character.getType(source[index])
                if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) return ""
            }
            return null
        }
    }


}
