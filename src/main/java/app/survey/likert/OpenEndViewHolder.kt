/*
 * Binds an open-ended survey question either as a row of single-line short-form fields or as one
 * expanding text editor, chosen by the question's openEndRule. onBind resets the holder's state,
 * builds the fields, pre-fills them from item.answers, and on each edit writes the answers back to
 * the item, persists them through SurveyDataManager and then calls the callback. The short-form
 * fields share tempShortFormAnswers, and each box's tag is its index into that list. Fields from
 * the current bind go into keyboardFocusViews, and the single listener registered in init clears
 * their focus when the keyboard hides.
 */
package app.survey.likert

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.OpenEndViewHolderBinding
import app.input.InputField
import app.keyboard.KeyboardObserver
import app.network.SurveyDataManager
import app.resources.StringRes
import io.lorralor.sdk.common.util.ViewUtils
import model.SurveyQuestion
import model.SurveyQuestionItem

class OpenEndViewHolder(private val binding: OpenEndViewHolderBinding) : SurveyQuestionViewHolder(binding.root) {

    /**
     * Holds one slot per short-form box, indexed by box tag, and is rebuilt to maxCount entries on
     * each short-form bind; with maxCount 3 and text typed only in box 1, it holds ["", "a", ""],
     * and that whole list becomes item.answers.
     */
    var tempShortFormAnswers = mutableListOf<String>()

    // Fields of the current bind; this holder's single KeyboardObserver listener clears their
    // focus when the keyboard closes.
    private val keyboardFocusViews = mutableListOf<View>()

    init {
        // The listener is registered once per holder instance and works on a copy of the list, so
        // only views recorded during the latest bind are affected.
        KeyboardObserver.addListener { visible ->
            if (!visible) keyboardFocusViews.toList().filter { it.hasFocus() }.forEach { it.clearFocus() }
        }
    }

    /**
     * Only records the view; clearing happens in the init listener, and onBind empties the list at
     * the start of each bind.
     */
    private fun observeKeyboardToClearFocus(view: View) {
        keyboardFocusViews.add(view)
    }

    // Resolves the text field input type from the survey-declared keyboard type.
    // Maps "decimal" → InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
    // "number" → InputType.TYPE_CLASS_NUMBER, "email" → InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
    // defaulting to InputType.TYPE_CLASS_TEXT (1).
    private fun resolveInputType(question: SurveyQuestion?): Int {
        // A null question, a null openEndRule or an unlisted keyboardType all fall through to
        // plain text.
        return when (question?.openEndRule?.keyboardType) {
            "decimal" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            "number" -> InputType.TYPE_CLASS_NUMBER
            "email" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            else -> InputType.TYPE_CLASS_TEXT
        }
    }

    // Handles IME_ACTION_NEXT (5) and IME_ACTION_DONE (6) from a short-form edit field,
    // advancing focus to the next field or dismissing the keyboard on the last field.
    @Suppress("UNUSED_PARAMETER")
    private fun onShortFormEditorAction(
        box: InputField,
        context: Context,
        holder: OpenEndViewHolder,
        view: TextView?,
        actionId: Int,
        event: KeyEvent?,
    ): Boolean {
        return when (actionId) {
            EditorInfo.IME_ACTION_NEXT -> {
                // clear focus on this, and get the next one
                box.textField.clearFocus()
                // The tag is the box's index, so focus moves only when a child exists after it;
                // with 3 boxes, tag 2 gives 3 > 3, which is false, so nothing is focused.
                if (holder.binding.shortFormContainer.childCount > box.tag as Int + 1) {
                    val next = holder.binding.shortFormContainer.getChildAt((box.tag as Int) + 1)
                    if (next is InputField) {
                        next.textField.requestFocus()
                    }
                }
                // Returning true consumes the action so the default IME handling does not also
                // run; the else branch consumes other actions the same way.
                true
            }
            EditorInfo.IME_ACTION_DONE -> {
                // clear focus and hide the keyboard
                box.textField.clearFocus()
                ViewUtils.hideKeyBoard(context, box.textField)
                true
            }
            else -> true
        }
    }

    // "open" is simple.  show a box, and let them type to their hearts content
    fun onBind(
        context: Context,
        item: SurveyQuestionItem?,
        callback: (SurveyQuestionItem) -> Unit,
    ) {
        if (item == null) {
            return
        }
        // Drops views from any previous bind so the keyboard listener no longer touches them.
        keyboardFocusViews.clear()

        setHeaderArea(item)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, item)

        val question = item.question
        binding.expandingEditText.contentDescription = question?.getLocalizedText()

        // Both modes are hidden first, and then only the one chosen below is made visible.
        binding.expandingEditText.visibility = View.GONE
        binding.shortFormContainer.visibility = View.GONE

        var showExpandingText = true

        val openEnhancer = question?.openEndRule
        if (openEnhancer?.isShortForm == true) {
            showExpandingText = false
            binding.shortFormContainer.visibility = View.VISIBLE
            ViewUtils.run { binding.shortFormContainer.setDivider(true, 0) }
            binding.shortFormContainer.removeAllViews()
            // minCount only decides which hints get the required suffix; maxCount decides how many
            // boxes are built.
            val minCount = openEnhancer.minShortFormCount ?: 1
            val maxCount = openEnhancer.maxShortFormCount ?: 1
            // clear the temp answers, reset for this question
            tempShortFormAnswers.clear()
            // setup the temp answers list
            for (i in 0 until maxCount) {
                // Pre-filling with empty strings makes every index below maxCount valid for the
                // removeAt/add replacement used below.
                tempShortFormAnswers.add("")
            }
            // if answers came back, add them to the temp answers list
            item.answers?.takeIf { it.isNotEmpty() }?.forEachIndexed { i, answer ->
                if (i < maxCount) {
                    tempShortFormAnswers.removeAt(i)
                    tempShortFormAnswers.add(i, answer as String)
                }
            }
            for (i in 0 until maxCount) {
                val box = InputField(context, null)
                val autoComplete = openEnhancer.autoCompleteOpt
                if (autoComplete != null) {
                    val list = question?.allAutoCompleteDropdownList ?: emptyList()
                    box.setAutocompleteSuggestions(list, !autoComplete.allowOther)
                }
                else {
                    // The text limit is applied only when there is no autocomplete option.
                    openEnhancer.textLimit?.takeIf { it > 0 }?.let { box.setMaxLength(it) }
                }
                // The tag index is read back by the text-change callback and by
                // onShortFormEditorAction.
                box.tag = i
                box.contentDescription = "$i field"
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
                params.setMargins(36, 8, 52, 0)
                box.layoutParams = params
                // The first minCount boxes are marked required; with min 1 and max 3, only box 0
                // gets the suffix.
                if (i < minCount) {
                    val editHintText = context.resources.getString(StringRes.common_text_answer) + " (" + context.resources.getString(StringRes.common_text_required) + ")"
                    box.setHintText(editHintText)
                }
                else {
                    val editHintText = context.resources.getString(StringRes.common_text_answer)
                    box.setHintText(editHintText)
                }
                observeKeyboardToClearFocus(box)
                binding.shortFormContainer.addView(box)
                box.setInputType(resolveInputType(question))
                box.setAsSingleLine()
                box.setPrevAnswerText(tempShortFormAnswers[i])
                box.setFocusInTouchMode()
                box.setOnTextChangedCallBack(
                    callback = { newText ->
                        newText?.let {
                            // Replacing the slot by removeAt then add keeps the list at maxCount
                            // entries, and toList hands item.answers its own copy; an empty string
                            // is stored as is, unlike the expanding editor, which removes the
                            // answer.
                            tempShortFormAnswers.removeAt(box.tag as Int)
                            tempShortFormAnswers.add(box.tag as Int, it)
                            item.answers = tempShortFormAnswers.toList()

                            SurveyDataManager.updateSurveyQuestionWith(item)
                            callback(item)
                        }
                    },
                )
                // The last box gets DONE and the others NEXT, which are the two actions
                // onShortFormEditorAction handles.
                if (box.tag == maxCount - 1) {
                    box.textField.imeOptions = EditorInfo.IME_ACTION_DONE
                }
                else {
                    box.textField.imeOptions = EditorInfo.IME_ACTION_NEXT
                }
                box.textField.setOnEditorActionListener { view, actionId, event ->
                    onShortFormEditorAction(box, context, this, view, actionId, event)
                }
            }
        }

        // Also taken when openEndRule is null, because showExpandingText then stays true.
        if (showExpandingText) {
            binding.expandingEditText.visibility = View.VISIBLE

            // The editor is reset before setupTextEdit so text from a previous bind does not carry
            // over.
            binding.expandingEditText.clearTextEdit()
            binding.expandingEditText.setInputType(resolveInputType(question))

            // Any existing LengthFilter is removed before the new one is added, so repeated binds
            // do not stack limits; other filters are kept.
            openEnhancer?.textLimit?.takeIf { it > 0 }?.let { maxLen ->
                binding.expandingEditText.editText.apply {
                    filters = filters.toMutableList()
                        .apply { removeAll { it is InputFilter.LengthFilter } }
                        .apply { add(InputFilter.LengthFilter(maxLen)) }
                        .toTypedArray()
                }
            }

            // Only the first answer is used, and only when it is a String.
            binding.expandingEditText.setupTextEdit(
                htmlText = item.answers?.getOrNull(0) as? String,
                customPlaceholder = openEnhancer?.getLocalizedUserInputPlaceHolder(),
                onTextChangedCallback = { text ->
                    val trimmed = text?.trim()?.takeIf { it.isNotBlank() }
                    if (trimmed != null) {
                        // Text is trimmed first, so "  hi " is saved as ["hi"], while blank text
                        // such as "   " nulls the answers and removes the saved answer instead.
                        item.answers = listOf(trimmed)
                        SurveyDataManager.updateSurveyQuestionWith(item)
                        callback(item)
                    }
                    else {
                        item.answers = null
                        SurveyDataManager.removeAnswer(item)
                        callback(item)
                    }
                }
            )
            // The expanding editor is registered so that closing the keyboard also clears its
            // focus.
            observeKeyboardToClearFocus(binding.expandingEditText)
        }

    }

    companion object {
        fun from(parent: ViewGroup): OpenEndViewHolder {
            // Inflates with attachToRoot false, leaving the parent to attach the view later.
            val binding = OpenEndViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return OpenEndViewHolder(binding)
        }
    }
}
