/*
 * Renders one answer cell of a multiple-choice list, in checkbox, radio-button or rank form, or as
 * a free-text "other" entry. Callers first pick the mode with setMultipleChoiceBox, setRankBox or
 * setAsLastTextEntry. Each of these stores the selected flag and boxType, redraws the indicator
 * and border, then attaches listeners. Later clicks and text edits all flip the shared selected
 * field and report it through the supplied callback. Redraw methods such as
 * setMultipleChoiceBox(Boolean) and setRankChoiceBox let the parent list push a new state in from
 * outside.
 */
package multichoice

import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.binding.MultipleChoiceCellBinding

import app.kmm.util.KmmCommonUtil

import app.res.ColorResources
import app.res.StringResources

import focus.FocusChangeRegistry

import io.lorralor.sdk.common.util.ViewUtils

import model.Choice

import ui.html.ImageLoader

/**
 * Also acts as its own TextWatcher for lastTextEntry, so edits come back through afterTextChanged.
 */
class ChoiceBoxView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), TextWatcher {
    companion object {
        /**
         * rank cells show a number box instead of a checkbox or radio button, and get their own
         * click handling.
         */
        enum class BoxType {
            radioButton, checkBox, rank
        }
    }

    /**
     * The single source of truth for the cell's state; the child checkbox and radio button only
     * mirror it.
     */
    private var selected = false
    /**
     * Set only by setAsLastTextEntry and called with the full text after every edit.
     */
    private var textCallback: ((String) -> Unit)? = null
    /**
     * Holds the choice label from setUI, or the latest typed text in text-entry mode.
     */
    var textString: String? = null
    var rankNum: Int = 1
    val binding = MultipleChoiceCellBinding.inflate(LayoutInflater.from(context), this, true)
    private val imageLoader: ImageLoader = ImageLoader.get(context)
    var boxType: BoxType? = null

    override fun isSelected(): Boolean {
        return selected
    }

    /**
     * Reads boxType at call time, so callers must assign boxType first. Rank and null types get
     * only the root click listener.
     */
    private fun bindClickListeners(cb: ((selected: Boolean) -> Unit)?) {
        binding.root.setOnClickListener { handleRootClick(cb, it) }
        when (boxType) {
            BoxType.checkBox -> binding.checkbox.setOnCheckedChangeListener { button, b ->
                onCheckboxChanged(cb, button, b)
            }
            BoxType.radioButton -> binding.radioButton.setOnCheckedChangeListener { button, b ->
                onRadioChanged(cb, button, b)
            }
            else -> {
            }
        }
    }

    /**
     * Toggles first, then sets isChecked through setMultipleChoiceBox. The checked-change listener
     * that fires next sees b equal to selected and does nothing. For example, false becomes true,
     * isChecked becomes true, onCheckboxChanged(b=true) finds selected already true, and cb runs
     * once.
     */
    private fun handleRootClick(cb: ((selected: Boolean) -> Unit)?, root: View) {
        selected = !selected
        ViewUtils.addHaptic(root)
        setMultipleChoiceBox(selected)
        cb?.invoke(selected)
    }

    // only reacts when the checked state differs, so cb doesn't get called twice
    private fun onCheckboxChanged(cb: ((selected: Boolean) -> Unit)?, button: CompoundButton, b: Boolean) {
        if (b && !selected) {
            selected = true
            ViewUtils.addHaptic(button)
            setMultipleChoiceBox(selected)
            cb?.invoke(selected)
        } else if (!b && selected) {
            selected = false
            ViewUtils.addHaptic(button)
            setMultipleChoiceBox(selected)
            cb?.invoke(selected)
        }
    }

    /**
     * Same guard as the checkbox handler, so a change pushed in by setMultipleChoiceBox reaches cb
     * only through the path that started it.
     */
    private fun onRadioChanged(cb: ((selected: Boolean) -> Unit)?, button: CompoundButton, b: Boolean) {
        if (b && !selected) {
            selected = true
            ViewUtils.addHaptic(button)
            setMultipleChoiceBox(selected)
            cb?.invoke(selected)
        } else if (!b && selected) {
            selected = false
            ViewUtils.addHaptic(button)
            setMultipleChoiceBox(selected)
            cb?.invoke(selected)
        }
    }

    /**
     * A null choice returns before any state changes, which leaves the view exactly as it was.
     */
    fun setMultipleChoiceBox(choice: Choice?, type: BoxType?, selected: Boolean, cb: ((selected: Boolean) -> Unit)?) {
        if (choice == null) return
        this.selected = selected
        boxType = type
        setMultipleChoiceBox(selected)
        setUI(choice)
        bindClickListeners(cb)
    }

    /**
     * Sets the state without calling cb. For rank or null boxType only the border colour changes.
     */
    fun setMultipleChoiceBox(selected: Boolean) {
        this.selected = selected
        when (boxType) {
            BoxType.checkBox -> {
                binding.checkbox.visibility = View.VISIBLE
                binding.radioButton.visibility = View.GONE
                binding.checkbox.isChecked = selected
            }
            BoxType.radioButton -> {
                binding.radioButton.visibility = View.VISIBLE
                binding.checkbox.visibility = View.GONE
                binding.radioButton.isChecked = selected
            }
            else -> {
            }
        }
        updateBorderColor()
    }

    /**
     * Unlike the other modes, rank clicks are not routed through the checkbox or radio listeners.
     */
    fun setRankBox(choice: Choice?, rankNum: Int?, selected: Boolean, cb: ((selected: Boolean) -> Unit)?) {
        if (choice == null) return
        this.selected = selected
        boxType = BoxType.rank
        this.setRankChoiceBox(selected, rankNum)
        setUI(choice)
        binding.root.setOnClickListener {
            onRankClick(cb, it)
        }
    }

    /**
     * The primary colour marks selection and base2 marks the unselected state.
     */
    private fun updateBorderColor() {
        if (selected) {
            binding.mainContainer.changeBorderColorTo(context.resources.getColor(ColorResources.mtk_common_primaryColor))
        } else {
            binding.mainContainer.changeBorderColorTo(context.resources.getColor(ColorResources.mtk_common_base2TextColor))
        }
    }

    /**
     * A null rankNum keeps whatever number the label already shows.
     */
    fun setRankChoiceBox(selected: Boolean, rankNum: Int?) {
        this.selected = selected
        binding.rankBoxLayout.visibility = VISIBLE
        updateBorderColor()
        if (selected) {
            binding.rankBoxLayout.changeBGColorTo(context.resources.getColor(ColorResources.mtk_common_primaryColor))
        } else if (!selected) {
            binding.rankBoxLayout.changeBGColorTo(context.resources.getColor(ColorResources.mtk_common_base3GrayColor))
        }
        rankNum?.let {
            binding.rankNumber.text = it.toString()
        }
    }

    /**
     * Only the border follows the toggle. The rank box colour and number stay as they are until
     * the caller redraws through setRankChoiceBox.
     */
    private fun onRankClick(cb: ((selected: Boolean) -> Unit)?, root: View) {
        selected = !selected
        ViewUtils.addHaptic(root)
        updateBorderColor()
        cb?.invoke(selected)
    }

    /**
     * Turns the cell into a single-line text field in place of the label and image. The text
     * field's content decides selection.
     */
    fun setAsLastTextEntry(
        context: Context, hint: String?, startingText: String?, rankNum: Int?, type: BoxType,
        cb: ((selected: Boolean) -> Unit)?,
        focusCallback: ((Boolean, String) -> Unit)?,
        textCallback: ((s: String) -> Unit)?
    ) {
        binding.imageAndChoiceContainer.visibility = View.GONE
        binding.lastTextEntry.visibility = View.VISIBLE
        binding.lastTextEntry.isSingleLine = true
        binding.lastTextEntry.setOnEditorActionListener { textView, i, keyEvent ->
            onEditorAction(textView, i, keyEvent)
        }
        binding.lastTextEntry.setOnFocusChangeListener { view, hasFocus ->
            onEditorFocusChanged(focusCallback, view, hasFocus)
        }
        // Registered before setText, so a starting text fires afterTextChanged and textCallback
        // during setup. That fires while boxType still holds its previous value, which is why the
        // type-specific redraw below runs again after boxType is assigned.
        binding.lastTextEntry.addTextChangedListener(this)
        this.textCallback = textCallback

        // A null or blank hint falls back to the localized "other" string.
        if (hint.isNullOrBlank()) {
            binding.lastTextEntry.hint = context.resources.getString(StringResources.common_text_other)
        } else {
            binding.lastTextEntry.hint = hint
        }
        // Blank starting text means unselected, matching the rule in afterTextChanged.
        if (!startingText.isNullOrBlank()) {
            selected = true
            binding.lastTextEntry.setText(startingText)
        } else {
            selected = false
        }
        boxType = type

        if (type == BoxType.rank) {
            // The stored rankNum defaults to 1, while setRankChoiceBox still receives the raw
            // value.
            this.rankNum = rankNum ?: 1
            this.setRankChoiceBox(selected, rankNum)
        } else {
            setMultipleChoiceBox(selected)
        }
        updateBorderColor()
        bindClickListeners(cb)
        // Adds a listener on every call. Any reported loss of focus drops this field's focus and
        // keyboard.
        FocusChangeRegistry.addListener { hasFocus ->
            if (!hasFocus) {
                lastTextEntryFocus(false)
            }
        }
    }

    /**
     * Returns true for every action, so the IME never gets default handling. Only DONE gives up
     * focus.
     */
    private fun onEditorAction(textView: TextView?, i: Int, keyEvent: KeyEvent?): Boolean {
        if (i == EditorInfo.IME_ACTION_DONE) {
            lastTextEntryFocus(false)
        }
        return true
    }

    private fun onEditorFocusChanged(
        focusCallback: ((Boolean, String) -> Unit)?,
        view: View?,
        hasFocus: Boolean
    ) {
        // Sends the current text with each focus change, so a caller can save the text on blur.
        focusCallback?.invoke(hasFocus, binding.lastTextEntry.text.toString())
    }

    private fun onImageClick(url: String, view: View) {
        ViewUtils.addHaptic(view)
        ViewUtils.showPhoto(context, url)
    }

    /**
     * A null label leaves the earlier text and content description in place.
     */
    private fun setUI(choice: Choice) {
        choice.localizedChoiceText?.let {
            textString = it
            binding.choiceText.text = it
            binding.mainContainer.contentDescription = it
        }

        // The spinner shows until the loader reports either success or error.
        choice.localizedImageUrl?.let { imageUrl ->
            binding.choiceImageView.visibility = View.VISIBLE
            binding.circularLoading.show()
            val url = KmmCommonUtil.safeURLForNEXONMedia(imageUrl)
            Uri.parse(url)
            imageLoader.load(url, binding.choiceImageView,
                              onSuccess = {
                                  hideLoading()
                              },
                              onError = {
                                  hideLoading()
                              })
            // Tapping the image opens the photo viewer instead of toggling selection, because the
            // image listener handles the tap.
            binding.choiceImageView.setOnClickListener {
                onImageClick(url, it)
            }
        } ?: run {
            binding.choiceImageView.visibility = View.GONE
        }
    }

    /**
     * Routed through runOnMainThread so the hide runs on the main thread whichever thread the
     * loader calls back on.
     */
    private fun hideLoading() {
        ViewUtils.runOnMainThread {
            binding.circularLoading.hide()
        }
    }

    override fun afterTextChanged(s: Editable?) {
        val str = s.toString()
        textString = str
        textCallback?.invoke(str)

        // Whitespace counts as empty. "  " gives false and "a" gives true.
        selected = !str.isBlank()
        // Rank cells update the flag but keep their rank visuals and border until redrawn from
        // outside.
        if (boxType != BoxType.rank) {
            setMultipleChoiceBox(selected)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Has no effect unless the cell is in text-entry mode.
     */
    fun lastTextEntryFocus(hasFocus: Boolean) {
        if (binding.lastTextEntry.visibility == View.VISIBLE) {
            if (hasFocus) {
                binding.lastTextEntry.requestFocus()
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(
                        binding.lastTextEntry,
                        InputMethodManager.SHOW_IMPLICIT
                    )
            } else {
                // Checks for focus first, so the keyboard is dismissed only when this field held
                // it.
                if (binding.lastTextEntry.hasFocus()) {
                    binding.lastTextEntry.clearFocus()
                    ViewUtils.dismissKeyboardOnInput(context, binding.lastTextEntry)
                }
            }
        }
    }

    /**
     * Clearing the text fires afterTextChanged with "", which deselects the cell and passes "" to
     * textCallback. Empty or blank input is left untouched.
     */
    fun clearLastTextEntryInput() {
        if (binding.lastTextEntry.visibility == View.VISIBLE) {
            val currentInput = binding.lastTextEntry.text
            val hasInput = !(currentInput.isNullOrBlank())
            if (hasInput) {
                binding.lastTextEntry.setText("")
                lastTextEntryFocus(false)
            }
        }
    }
}
