/*
 * A form input view that inflates a layout with two alternative inputs: a plain text field and an
 * autocomplete field, each inside its own TextInputLayout. The view implements TextWatcher and
 * relays the autocomplete text to a single String callback. While autocomplete is visible, it also
 * shows or hides a clear icon as the text changes. setAutocompleteSuggestions swaps which input is
 * visible. Several setters check that visibility at call time to pick their target, so it should
 * be called before them. Filter helpers replace their own filter type and keep any other filters.
 */
package app.input

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import app.binding2.TextInputLayoutBinding
import app.callback.Callback2
import app.callback.Callback4
import app.res.AppDrawables
import app.res.AppStrings
import com.google.android.material.textfield.TextInputLayout
import io.lorralor.sdk.common.custom.widget.MTKTextInputEditText

/**
 * 응답 입력 뷰, TextInputLayout
 */
class InputField(context : Context, attr : AttributeSet?) : LinearLayout(context, attr), TextWatcher{
    /**
     * Attached to this layout on inflation. The visibility of baseLayoutInternalAutocomplete is
     * the mode flag that many methods below branch on.
     */
    val binding = TextInputLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Set by setOnTextChangedCallBack. It is also invoked with "" when the field is cleared by the
     * icon or by failed validation, and with the text on Done in autocomplete mode without a focus
     * listener.
     */
    private var textChangedCallback : ((String) -> Unit)? = null
    /**
     * Only validateAutoCompleteText reads this list. It uses an exact, case-sensitive match.
     */
    private var suggestions : List<String> = emptyList()

    /**
     * Targets only the plain field. Each call adds another watcher rather than replacing the
     * previous one.
     */
    fun addTextChangeListener(beforeTextChangedCallback : Callback4? = null,
                              onTextChangedCallback : Callback4? = null,
                              afterTextChangedCallback : ((Editable?) -> Unit)? = null){
        binding.textFieldInternal.addTextChangedListener(TextChangeWatcher(beforeTextChangedCallback,
            onTextChangedCallback, afterTextChangedCallback))
    }

    /**
     * Forwards each TextWatcher event to its matching optional callback. A callback left null
     * makes that event a no-op.
     */
    class TextChangeWatcher(private val beforeTextChangedCallback : Callback4? = null,
                            private val onTextChangedCallback : Callback4? = null,
                            private val afterTextChangedCallback : ((Editable?) -> Unit)? = null) : TextWatcher{
        override fun afterTextChanged(p0: Editable?) {
            afterTextChangedCallback?.invoke(p0)
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            beforeTextChangedCallback?.invoke(p0, p1, p2, p3)
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            onTextChangedCallback?.invoke(p0, p1, p2, p3)
        }
    }

    /**
     * Passes the whole current text, not the changed range, to the callback.
     */
    override fun afterTextChanged(p0: Editable?) {
        textChangedCallback?.invoke(p0.toString())
    }
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    /**
     * Acts only in autocomplete mode. The clear icon sits in the right compound slot, which the
     * touch listener in setAutocompleteSuggestions reads back.
     */
    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // 자동완성 입력창일 경우
        if(binding.baseLayoutInternalAutocomplete.visibility == View.VISIBLE) {
            val drawable = resources.getDrawable(AppDrawables.ic_textview_clear, null)
            if (p0.isNullOrEmpty()){
                // 드로어블 제거
                binding.textFieldInternalAutocomplete.setCompoundDrawables(
                    null,
                    null,
                    null,
                    null
                )
            } else {
                // 드로어블 적용
                drawable.setBounds(
                    0,
                    0,
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight
                )

                // 텍스트 필드의 오른쪽에 ic_textview_clear 드로어블을 적용합니다.
                binding.textFieldInternalAutocomplete.setCompoundDrawables(
                    null,
                    null,
                    drawable,
                    null
                )
            }
        }
    }

    /**
     * Affects only the plain field. Removing existing EmojiFilter instances first means repeated
     * calls leave exactly one. A LengthFilter from setMaxLength is kept.
     */
    fun disableEmoji(){
        val currentFilters = binding.textFieldInternal.filters
        // 기존 이모지 필터를 제거한 뒤 새로 추가합니다.
        val updatedFilters = currentFilters.toMutableList().apply {
            removeAll { it is EmojiFilter }
            add(EmojiFilter())
        }

        binding.textFieldInternal.filters = updatedFilters.toTypedArray()
    }

    class EmojiFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // 다른 언어의 이모티콘 등을 차단합니다.
            for (i in start until end) {
                // If any character in the inserted range matches, the whole insertion is dropped,
                // not just that character. For example, pasting "hi😀" inserts nothing, because the
                // emoji's surrogate halves report SURROGATE.
                when (Character.getType(source[i])) {
                    // Character.getType returns Int while these constants are Byte, hence the
                    // conversions.
                    Character.SURROGATE.toInt(), Character.OTHER_SYMBOL.toInt() -> {
                        return ""
                    }
                }
            }
            // Returning null accepts the source unchanged.
            return null
        }
    }

    val autoCompleteTextField : AutoCompleteTextView get() = binding.textFieldInternalAutocomplete

    /**
     * Always reads the plain field, even when the autocomplete field is the one shown.
     */
    val text : String get() = binding.textFieldInternal.text.toString()

    val textField : MTKTextInputEditText get() = binding.textFieldInternal

    /**
     * Picks the field shown at call time, so it must be called after setAutocompleteSuggestions to
     * affect the autocomplete field.
     */
    fun setAsSingleLine(){
        if(binding.baseLayoutInternalAutocomplete.visibility == VISIBLE){
            binding.baseLayoutInternalAutocomplete.editText?.setSingleLine(true)
        } else {
            binding.baseLayoutInternal.editText?.setSingleLine(true)
        }
    }

    /**
     * 자동완성 추가
     */
    fun setAutocompleteSuggestions(suggestions : List<String>, setFocusListener : Boolean){
        // Stored for later validation on focus loss or Done.
        this.suggestions = suggestions
        // Hiding the plain layout is what switches every visibility-checking method to the
        // autocomplete field.
        binding.baseLayoutInternal.visibility = GONE
        binding.baseLayoutInternalAutocomplete.visibility = VISIBLE
        val adapter = ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, suggestions)
        binding.textFieldInternalAutocomplete.setAdapter(adapter)
        binding.textFieldInternalAutocomplete.imeOptions = EditorInfo.IME_ACTION_DONE
        // Returning true consumes the action, so the default Done handling is skipped.
        binding.textFieldInternalAutocomplete.setOnEditorActionListener { textView, action, _ ->
            if(action == EditorInfo.IME_ACTION_DONE) textChangedCallback?.invoke(textView.text.toString())
            true
        }
        // The dropdown opens after the first typed character.
        binding.textFieldInternalAutocomplete.threshold = 1

        // 포커스 리스너 필요한 경우에만 애딩
        if(setFocusListener) {
            // Validates on focus loss and removes the clear icon, even if the text is kept.
            binding.textFieldInternalAutocomplete.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    // 포커스 잃었을 때 자동완성 목록에 있는 텍스트만 입력 가능
                    validateAutoCompleteText()
                    binding.textFieldInternalAutocomplete.setCompoundDrawables(
                        null,
                        null,
                        null,
                        null
                    )
                }
            }
            // 완료 버튼 입력 시에도 자동완성 목록에 있는 텍스트인지 검사 (위의 완료 리스너를 대체)
            binding.textFieldInternalAutocomplete.setOnEditorActionListener { _, action, _ ->
                if (action == EditorInfo.IME_ACTION_DONE) validateAutoCompleteText()
                // This replaces the listener set above, so in this mode Done validates instead of
                // reporting the text. Returning false lets the default Done handling run.
                false
            }
        }

        binding.textFieldInternalAutocomplete.setOnTouchListener { v, event ->
            // 드래블 표시되어 있는 경우
            val drawable = binding.textFieldInternalAutocomplete.compoundDrawables[2]
            if(event.action == MotionEvent.ACTION_UP){
                // A release whose view-local x lies within the drawable's width of the field's right edge
                // counts as a tap on the clear icon; returning true consumes it.
                if (drawable != null && event.x >= v.width - drawable.bounds.width()) {
                    // 텍스트 필드 지우기
                    binding.textFieldInternalAutocomplete.setText("")
                    // Reports the cleared value directly as well as through setText.
                    textChangedCallback?.invoke("")
                    return@setOnTouchListener true
                }
            }
            // Other touches fall through, so cursor placement and the dropdown still work.
            false
        }
    }

    /**
     * 자동완성 목록에 없는 텍스트는 지우고 에러 표시
     */
    private fun validateAutoCompleteText(){
        // Blank text only clears the error. Text outside the list is erased and flagged. For
        // example, with suggestions ["Seoul"], typing "seoul" is erased because matching is
        // case-sensitive. Matching text leaves any existing error untouched.
        val text = binding.textFieldInternalAutocomplete.text.toString()
        if (text.isBlank()) binding.textFieldInternalAutocomplete.error = null
        else if (!suggestions.contains(text)) {
            binding.textFieldInternalAutocomplete.setText("")
            binding.textFieldInternalAutocomplete.error = context.getString(AppStrings.common_msg_auto_complete_error)
            textChangedCallback?.invoke("")
        }
    }

    /**
     * Plain field only. Setting it replaces any earlier focus listener there.
     */
    fun setFocusChangeListener(callback : Callback2){
        binding.textFieldInternal.onFocusChangeListener = OnFocusChangeListener { p0, p1 ->
            callback.invoke(p0,p1)
        }
    }

    fun setFocusInTouchMode(){
        if(binding.baseLayoutInternalAutocomplete.visibility == VISIBLE){
            binding.baseLayoutInternalAutocomplete.editText?.setFocusableInTouchMode(true)
        } else {
            binding.baseLayoutInternal.editText?.setFocusableInTouchMode(true)
        }
    }

    fun setHintText(hint : String){
        if(binding.baseLayoutInternalAutocomplete.visibility == VISIBLE){
            binding.baseLayoutInternalAutocomplete.hint = hint
        } else {
            binding.baseLayoutInternal.hint = hint
        }
    }

    /**
     * Forces a single-line plain text input type, overwriting any earlier setInputType or password
     * setting. To keep masking, call setPasswordToggle afterwards.
     */
    fun setImeDoneActionCallBack(callback : (String) -> Unit){
        binding.textFieldInternal.maxLines = 1
        setInputType(InputType.TYPE_CLASS_TEXT)
        // Done 버튼 사용
        binding.textFieldInternal.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.textFieldInternal.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                callback.invoke(textView.text.toString())
            }
            // The action is always consumed, whichever action id arrives.
            true
        }
    }

    /**
     * Affects only the plain field.
     */
    fun setInputType(type : Int){
        binding.textFieldInternal.inputType = type
    }

    /**
     * Uses the same replace-then-add pattern as disableEmoji, so only the newest limit applies.
     */
    fun setMaxLength(maxLength : Int){
        val currentFilters = binding.textFieldInternal.filters
        // 기존 길이 제한 필터를 제거한 뒤 새로 추가합니다.
        val updatedFilters = currentFilters.toMutableList().apply {
            removeAll { it is InputFilter.LengthFilter }
            add(InputFilter.LengthFilter(maxLength))
        }
        binding.textFieldInternal.filters = updatedFilters.toTypedArray()
    }

    /**
     * The target field is chosen now, and each call registers this watcher again. A new callback
     * replaces the previous one.
     */
    fun setOnTextChangedCallBack(callback: (String) -> Unit){
        if(binding.baseLayoutInternalAutocomplete.visibility == View.VISIBLE){
            binding.textFieldInternalAutocomplete.addTextChangedListener(this)
        } else {
            binding.textFieldInternal.addTextChangedListener(this)
        }
        textChangedCallback = callback
    }

    /**
     * Passing false switches the end icon to clear-text but leaves the input type as it was, so
     * text previously masked stays masked.
     */
    fun setPasswordToggle(showToggle : Boolean){
        if(showToggle){
            binding.baseLayoutInternal.endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
            setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        } else {
            binding.baseLayoutInternal.endIconMode = TextInputLayout.END_ICON_CLEAR_TEXT
        }
    }

    /**
     * Writes to whichever field is shown. In autocomplete mode the text is not validated against
     * the suggestions here.
     */
    fun setPrevAnswerText(prevAnswer : String){
        // 자동완성 입력창인경우
        if(binding.baseLayoutInternalAutocomplete.visibility == View.VISIBLE) binding.textFieldInternalAutocomplete.setText(prevAnswer)
        else binding.textFieldInternal.setText(prevAnswer)
    }

    /**
     * Sets a custom end icon on the plain layout, replacing the password-toggle or clear icon from
     * setPasswordToggle.
     */
    fun setRightDrawble(icon : Int, onClickListener : View.OnClickListener){
        with(binding.baseLayoutInternal){
            setEndIconDrawable(icon)
            isEndIconVisible = true
            endIconDrawable?.setBounds(5,5,5,5)
            setEndIconOnClickListener {
                onClickListener.onClick(it)
            }
        }
    }
}
