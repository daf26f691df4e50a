/*
 * Shows one answer choice as a checkbox, radio button or rank box, or as a free-text entry, and
 * keeps a single checked flag that drives the widgets, the border color and isSelected. A caller
 * sets the cell up once through setMultipleChoiceBox(choice, ...), setRankBox or
 * setAsLastTextEntry. Each of these stores boxType before drawing, because the redraw and listener
 * code branch on it. Clicks, widget check changes and text edits update checked, redraw through
 * setMultipleChoiceBox or setRankChoiceBox, and then report to the caller's callback. For the text
 * entry, checked follows whether the typed text is blank.
 */
package ui.choice

import app.keyboard.KeyboardObserver
import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.MultipleChoiceCellBinding
import app.html.ImageLoader
import io.lorralor.sdk.common.util.ViewUtils
import app.alerts.AppUtils as MediaUrlUtil
import model.KmmChoice
import app.res.ColorResources as ColorRes
import res.StringRes

class ChoiceBoxView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), TextWatcher {

    val binding = MultipleChoiceCellBinding.inflate(LayoutInflater.from(context), this, true)

    private val imageLoader = ImageLoader.get(context)

    // 선택 여부를 관리
    private var checked = false

    /**
     * Null until a setup method runs. While it is null, setMultipleChoiceBox(Boolean) only
     * recolors the border and setupListeners attaches only the root click handler.
     */
    var boxType: BoxType? = null

    /**
     * Holds the choice's localized text after setUI, but afterTextChanged overwrites it with
     * whatever is typed into the entry.
     */
    var textString: String? = null

    /**
     * Assigned only by setAsLastTextEntry for the rank type, falling back to 1 when no rank is
     * given.
     */
    var rankNum: Int = 1

    private var textListener: ((String) -> Unit)? = null

    companion object {
        enum class BoxType {
            radioButton, checkBox, rank
        }
    }

    /**
     * Does nothing when choice is null, so earlier state and listeners stay in place. The flag and
     * type are stored before the redraw because the redraw branches on boxType, and listeners are
     * attached last.
     */
    fun setMultipleChoiceBox(choice: KmmChoice?,
                             boxType: BoxType?,
                             checked: Boolean,
                             callback: ((Boolean) -> Unit)?)
    {
        choice?.let {
            this.checked = checked
            this.boxType = boxType

            setMultipleChoiceBox(checked)

            setUI(it)
            setupListeners(callback)
        }
    }

    /**
     * For checkBox or radioButton, shows one widget, hides the other and sets its isChecked. For
     * rank or null, only the border changes. Setting isChecked fires that widget's change
     * listener, but the flag already matches, so the listener does not call back a second time.
     */
    fun setMultipleChoiceBox(checked: Boolean) {
        this.checked = checked
        binding.apply {
            when(boxType) {
                BoxType.checkBox -> {
                    checkbox.visibility = View.VISIBLE
                    radioButton.visibility = View.GONE
                    checkbox.isChecked = checked
                }
                BoxType.radioButton -> {
                    radioButton.visibility = View.VISIBLE
                    checkbox.visibility = View.GONE
                    radioButton.isChecked = checked
                }
                else -> {}
            }

            updateBorderColor()
        }
    }

    /**
     * The root click toggles the flag. For example, false becomes true, a haptic fires, the cell
     * redraws and callback(true) is invoked. The widget listeners act only when the widget
     * disagrees with checked, so a redraw-driven isChecked change produces no extra callback.
     */
    private fun setupListeners(callback: ((Boolean) -> Unit)?) {
        binding.apply {
            root.setOnClickListener {
                checked = !checked
                ViewUtils.addHaptic(it)
                setMultipleChoiceBox(checked)
                callback?.invoke(checked)
            }

            when(boxType) {
                BoxType.checkBox -> {
                    checkbox.setOnCheckedChangeListener { v, isChecked ->
                        if(isChecked) {
                            if(!checked) {
                                checked = true
                                ViewUtils.addHaptic(v)
                                setMultipleChoiceBox(checked)
                                callback?.invoke(checked)
                            }
                        }
                        else {
                            if(checked) {
                                checked = false
                                ViewUtils.addHaptic(v)
                                setMultipleChoiceBox(checked)
                                callback?.invoke(checked)
                            }
                        }
                    }
                }
                BoxType.radioButton -> {
                    radioButton.setOnCheckedChangeListener { v, isChecked ->
                        if(isChecked) {
                            if(!checked) {
                                checked = true
                                ViewUtils.addHaptic(v)
                                setMultipleChoiceBox(checked)
                                callback?.invoke(checked)
                            }
                        }
                        else {
                            if(checked) {
                                checked = false
                                ViewUtils.addHaptic(v)
                                setMultipleChoiceBox(checked)
                                callback?.invoke(checked)
                            }
                        }
                    }
                }
                else -> {

                }
            }
        }
    }

    /**
     * Hides the spinner through runOnMainThread, because it is called from the image loader's
     * success and error callbacks.
     */
    private fun hideLoading() {
        ViewUtils.runOnMainThread {
            binding.circularLoading.hide()
        }
    }

    /**
     * Returns true for every action, so every editor action counts as handled. Only Done drops
     * focus and hides the keyboard.
     */
    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // 키보드 닫기
            lastTextEntryFocus(false)
        }
        return true
    }

    /**
     * Reports the new focus state together with the entry's current text.
     */
    private fun onFocusChanged(callback: ((Boolean, String) -> Unit)?, v: View, hasFocus: Boolean) {
        callback?.invoke(hasFocus, binding.lastTextEntry.text.toString())
    }

    /**
     * Acts only when the entry is shown and holds non-blank text. Clearing the text runs
     * afterTextChanged, which sets checked to false and redraws, and then focus is dropped.
     */
    fun clearLastTextEntryInput()
    {
        if(binding.lastTextEntry.visibility == View.VISIBLE) {
            val editable = binding.lastTextEntry.text
            if (!editable.isNullOrBlank()) {
                binding.lastTextEntry.setText("")
                lastTextEntryFocus(false)
            }
        }
    }

    /**
     * Uses the primary color when checked and the base2 text color otherwise.
     */
    private fun updateBorderColor() {
        if(checked) {
            binding.mainContainer.changeBorderColorTo(context.getColor(
                ColorRes.mtk_common_primaryColor))
        }
        else if(!checked) {
            binding.mainContainer.changeBorderColorTo(
                context.getColor(ColorRes.mtk_common_base2TextColor))
        }
    }

    /**
     * Toggles the flag and recolors only the border. The rank background and number keep their
     * look until setRankChoiceBox runs again.
     */
    private fun onRankClick(callback: ((Boolean) -> Unit)?, v: View) {
        checked = !checked
        ViewUtils.addHaptic(v)
        updateBorderColor()
        callback?.invoke(checked)
    }

    private fun onImageClick(url: String, v: View) {
        ViewUtils.addHaptic(v)
        ViewUtils.showPhoto(context, url)
    }

    /**
     * The text fills both the visible label and the container's content description. With an image
     * URL, the image view and a spinner are shown, and the spinner is hidden on both success and
     * error. Without an image URL, the image view is hidden.
     */
    private fun setUI(choice: KmmChoice) {
        // setup choice text
        choice.localizedChoiceText?.let { text ->
            textString = text
            binding.apply {
                choiceText.text = text
                mainContainer.contentDescription = text
            }
        }

        // setup image view
        choice.localizedImageUrl?.localizedString?.let { imageUrl ->
            binding.choiceImageView.visibility = View.VISIBLE
            binding.circularLoading.show()
            // Falls back to the raw URL when the helper returns null, and the same URL is used
            // both for loading and for the tap-to-view photo.
            val safeImageUrl = MediaUrlUtil.safeURLForNEXONMedia(imageUrl) ?: imageUrl
            Uri.parse(safeImageUrl)
            imageLoader.load(safeImageUrl, binding.choiceImageView,
                onSuccess = { hideLoading() },
                onError = { hideLoading() })
            binding.choiceImageView.setOnClickListener { onImageClick(safeImageUrl, it) }
        } ?: run { binding.choiceImageView.visibility = View.GONE }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Typing "a" sets checked to true, and deleting back to "" or "  " sets it to false. For the
     * rank type the flag changes with no redraw, since setMultipleChoiceBox draws nothing for rank
     * beyond the border.
     */
    override fun afterTextChanged(s: Editable?) {
        textString = s.toString()
        textListener?.invoke(textString.orEmpty())

        // if not blank, setChecked
        checked = !s.toString().isBlank()
        if(boxType != BoxType.rank)
            setMultipleChoiceBox(checked)
    }

    /**
     * Turns the cell into a single-line text entry and hides the image and choice text. The text
     * watcher and textListener are installed before setText, so initial text already passes
     * through afterTextChanged. That pass runs before boxType is assigned below, so the explicit
     * redraw after the assignment settles the final look.
     */
    fun setAsLastTextEntry(context: Context,
                           hint: String?,
                           text: String?,
                           rank: Int?,
                           boxType: BoxType,
                           callback: ((Boolean) -> Unit)?,
                           focuschangedCallback: ((Boolean, String) -> Unit)?,
                           textListener: ((String) -> Unit)?)
    {
        binding.apply {
            // setup UI
            imageAndChoiceContainer.visibility = View.GONE
            lastTextEntry.visibility = View.VISIBLE

            // setup editor listener
            lastTextEntry.apply {
                this.isSingleLine = true
                this.setOnEditorActionListener { v, actionId, event ->
                    return@setOnEditorActionListener this@ChoiceBoxView.onEditorAction(v, actionId, event)
                }
                this.setOnFocusChangeListener { v, hasFocus ->
                    this@ChoiceBoxView.onFocusChanged(focuschangedCallback, v, hasFocus)
                }

                this.addTextChangedListener(this@ChoiceBoxView)
            }

            this@ChoiceBoxView.textListener = textListener

            // setup text hint, text
            hint?.let {
                // A null or blank hint falls back to the shared common_text_other string.
                if (!it.isBlank())
                    lastTextEntry.hint = hint
                else
                    lastTextEntry.hint = context.resources.getString(StringRes.common_text_other)
            } ?: run {
                lastTextEntry.hint = context.resources.getString(StringRes.common_text_other)
            }

            // Non-blank initial text starts the cell checked. Blank or null text starts it
            // unchecked and leaves the entry's text unchanged.
            text?.let {
                if (!it.isBlank()) {
                    checked = true
                    lastTextEntry.setText(it)
                }
                else {
                    checked = false
                }
            } ?: run {
                checked = false
            }

            this@ChoiceBoxView.boxType = boxType
            if(boxType == BoxType.rank) {
                this@ChoiceBoxView.rankNum = rank ?: 1
                setRankChoiceBox(checked, rank)
            }
            else {
                setMultipleChoiceBox(checked)
            }

            updateBorderColor()

            // Runs after boxType is assigned, so the change handler goes to the matching widget.
            setupListeners(callback)

            // drop the entry's focus once the keyboard is hidden
            KeyboardObserver.addListener {
                     // The observer reports false when the keyboard hides, and the entry then
                     // loses focus.
                     if(!it) lastTextEntryFocus(false)
            }
        }
    }

    /**
     * Does nothing unless the entry is visible. With focus true it requests focus and asks the
     * input method to show the keyboard implicitly. With false it clears focus and dismisses the
     * keyboard, but only if the entry has focus.
     */
    fun lastTextEntryFocus(focus: Boolean) {
        if(binding.lastTextEntry.visibility == View.VISIBLE) {
            if (focus) {
                binding.lastTextEntry.requestFocus()
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(binding.lastTextEntry, InputMethodManager.SHOW_IMPLICIT)
            } else {
                if (binding.lastTextEntry.hasFocus()) {
                    binding.lastTextEntry.clearFocus()
                    ViewUtils.dismissKeyboardOnInput(context, binding.lastTextEntry)
                }
            }
        }
    }

    /**
     * Removes any existing LengthFilter before adding the new one, so other filters are kept and
     * repeated calls replace the limit rather than stack. Calling with 50 and then 20 leaves a
     * single filter of 20.
     */
    fun setMaxTextLengthForLastTextEntry(maxLength: Int)
    {
        val currentFilters = binding.lastTextEntry.filters.toMutableList()
        currentFilters.removeAll { it is InputFilter.LengthFilter }
        currentFilters.add(InputFilter.LengthFilter(maxLength))
        binding.lastTextEntry.filters = currentFilters.toTypedArray()
    }

    /**
     * Reports this cell's checked flag instead of the View's own selected state.
     */
    override fun isSelected(): Boolean
    {
        return checked
    }

    /**
     * Does nothing when choice is null. Root clicks go to onRankClick, which redraws only the
     * border.
     */
    fun setRankBox(choice: KmmChoice?,
                   rank: Int?,
                   checked: Boolean,
                   callback: ((Boolean) -> Unit)?) {
        choice?.let {
            this.checked = checked
            this.boxType = BoxType.rank
            setRankChoiceBox(checked, rank)

            setUI(it)

            binding.root.setOnClickListener { v ->
                onRankClick(callback, v)
            }
        }
    }

    /**
     * Always makes the rank box visible. Its background is the primary color when checked and
     * base3 gray otherwise. A null rank leaves the displayed number unchanged.
     */
    fun setRankChoiceBox(checked: Boolean, rank: Int?) {
        this.checked = checked
        binding.rankBoxLayout.visibility = View.VISIBLE

        updateBorderColor()

        if(checked)
            binding.rankBoxLayout.changeBGColorTo(context.getColor(
                ColorRes.mtk_common_primaryColor
            ))
        else if(!checked)
            binding.rankBoxLayout.changeBGColorTo(context.getColor(
                ColorRes.mtk_common_base3GrayColor
            ))

        rank?.let {
            binding.rankNumber.text = rank.toString()
        }
    }
}
