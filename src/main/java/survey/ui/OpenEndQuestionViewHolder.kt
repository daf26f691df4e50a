/*
 * Binds one open-ended survey question into a recycled holder. Depending on the question's
 * open-end rule, it shows either a column of single-line short-form fields or one expanding text
 * editor. Each edit writes the new answer list onto the question, saves it through
 * SurveyDataManager and then passes the question to the caller's callback. onBind empties
 * focusClearViews before registering the views it creates, so the one registry listener added in
 * init clears focus only on the current bind's views.
 */
package survey.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import app.binding.OpenEndViewHolderBinding
import app.cloud.SurveyDataManager
import app.focus.FocusChangeRegistry
import app.res.StringResources
import app.ui.CustomTextInputLayout
import io.lorralor.sdk.common.util.ViewUtils
import model.KmmQuestion
import model.KmmSurveyQuestion

class OpenEndQuestionViewHolder(private val binding: OpenEndViewHolderBinding) : QuestionViewHolder(binding.root) {

    /**
     * Working copy of the short-form answers, sized to the maximum field count after a short-form
     * bind. Slot i holds the text of the field tagged i, and "" stands for an empty field.
     */
    var tempShortFormAnswers = mutableListOf<String>()

    /**
     * Views of the current bind whose focus is cleared by this holder's single [FocusChangeRegistry] listener.
     */
    private val focusClearViews = mutableListOf<View>()

    init {
        // Registered once per holder rather than per bind, so rebinding never stacks extra
        // listeners.
        FocusChangeRegistry.addListener { hasFocus ->
            if (!hasFocus) {
                // Iterates a snapshot copy, so clearing focus cannot disturb a loop over the live
                // list.
                focusClearViews.toList().filter { v -> v.hasFocus() }.forEach { v -> v.clearFocus() }
            }
        }
    }

    /**
     * Makes [view] lose its focus when the registry reports `false` while [view] is focused.
     */
    private fun attachFocusClearListener(view: View) {
        focusClearViews.add(view)
    }

    companion object {
        fun from(parent: ViewGroup): OpenEndQuestionViewHolder {
            // Inflated against parent for its layout parameters but not attached, which leaves
            // attaching the root to the caller.
            val binding = OpenEndViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return OpenEndQuestionViewHolder(binding)
        }
    }

    fun onBind(context: Context,
               surveyQuestion: KmmSurveyQuestion?,
               callback: (surveyQuestion: KmmSurveyQuestion) -> Unit) {
        // Forgets the previous bind's views before new ones register. A null question leaves no
        // views registered and the rest of the holder unchanged.
        focusClearViews.clear()
        surveyQuestion?.let {
            binding.apply {
                setHeaderArea(it)
                setAttachmentInteractions()
                setQuestionNumberAndGuideText(context, it)
                expandingEditText.contentDescription = it.question?.getLocalizedText()
                // Both input areas are hidden first, so only the branch chosen below becomes
                // visible.
                expandingEditText.visibility = View.GONE
                shortFormContainer.visibility = View.GONE
                // toggle input views depending on if the open end question rule implements short form
                when (it.question?.openEndRule?.isShortForm) {
                    true -> {
                        shortFormContainer.visibility = View.VISIBLE
                        ViewUtils.setDivider(shortFormContainer, true, 0)
                        shortFormContainer.removeAllViews()
                        // Missing counts default to one field. The first minimum fields get the
                        // required hint.
                        val minimum = it.question?.openEndRule?.minShortFormCount ?: 1
                        val maximum = it.question?.openEndRule?.maxShortFormCount ?: 1
                        tempShortFormAnswers.clear()
                        // Pre-fills with empty strings so a slot exists for every field index
                        // before saved answers overwrite them.
                        for (i in 0 until maximum) {
                            tempShortFormAnswers.add("")
                        }
                        // preload the text fields
                        if (it.answers.isNullOrEmpty() == false) {
                            // Saved answers replace slots by index, and any beyond maximum are
                            // dropped. For example, maximum 3 with answers a,b,c,d gives a,b,c,
                            // while a single answer x gives x,"","".
                            it.answers?.forEachIndexed { index, s ->
                                if (index < maximum) {
                                    tempShortFormAnswers.removeAt(index)
                                    tempShortFormAnswers.add(index, s as String)
                                }
                            }
                        }
                        // instantiate each of the text fields
                        for (i in 0 until maximum) {
                            val box = CustomTextInputLayout(context, null)
                            // The tag is the field's index; the text callback uses it to find the
                            // answer slot, and the Next action uses it to find the following
                            // field.
                            box.tag = i
                            box.contentDescription = "$i field"
                            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT)
                            layoutParams.setMargins(36, 8, 52, 0)
                            box.layoutParams = layoutParams
                            if (i < minimum) {
                                box.setHintText(context.resources.getString(StringResources.common_text_answer) + " (" + context.resources.getString(StringResources.common_text_required) + ")")
                            } else {
                                box.setHintText(context.resources.getString(StringResources.common_text_answer))
                            }
                            // add to short form container
                            attachFocusClearListener(box)
                            shortFormContainer.addView(box)
                            // refresh view state
                            box.inputType = resolveInputType(it.question)
                            box.textField.setText(tempShortFormAnswers[i])
                            box.textField.isFocusableInTouchMode = true
                            box.getEditText()?.isSingleLine = true
                            // Replacing the slot at the tag keeps the list length fixed. The whole
                            // list, empty strings included, then becomes the question's answers on
                            // every change.
                            box.setOnTextChangedCallBack { s ->
                                s?.let { text ->
                                    tempShortFormAnswers.removeAt(box.tag as Int)
                                    tempShortFormAnswers.add(box.tag as Int, text)
                                    it.answers = tempShortFormAnswers.toList()
                                    SurveyDataManager.updateSurveyQuestionWith(it)
                                    callback.invoke(it)
                                }
                            }
                            // show the done action on the last box and the next action on the others
                            when (box.tag) {
                                // For example, with maximum 3, fields 0 and 1 show Next and field
                                // 2 shows Done.
                                maximum - 1 -> box.textField.imeOptions = EditorInfo.IME_ACTION_DONE // maximum - 1 is the index of the last box
                                else -> box.textField.imeOptions = EditorInfo.IME_ACTION_NEXT
                            }
                            // add handler for enter key press events delegated from the software keyboard
                            box.textField.setOnEditorActionListener { _, actionId, _ ->
                                when (actionId) {
                                    // Next gives focus to the child at tag plus one only if the
                                    // container holds that many children.
                                    EditorInfo.IME_ACTION_NEXT -> {
                                        // clear the current focus
                                        box.textField.clearFocus()
                                        // move the focus to the next short form field, if any
                                        if (shortFormContainer.childCount > (box.tag as Int) + 1) {
                                            (shortFormContainer.getChildAt((box.tag as Int) + 1) as? CustomTextInputLayout)?.textField?.requestFocus()
                                        }
                                    }
                                    EditorInfo.IME_ACTION_DONE -> {
                                        // clear the current focus
                                        box.textField.clearFocus()
                                        // hide the keyboard
                                        ViewUtils.hideKeyBoard(context, box.textField)
                                    }
                                }
                                // Returning true reports every action ID as handled, including IDs
                                // that neither branch matches.
                                true
                            }
                        }
                    }
                    else -> {
                        expandingEditText.visibility = View.VISIBLE
                        expandingEditText.clearTextEdit()
                        expandingEditText.inputType = resolveInputType(it.question)
                        // Only the first saved answer is shown in the editor, and only when it is
                        // a String.
                        expandingEditText.setupTextEdit(it.answers?.getOrNull(0) as? String,
                                                        it.question?.openEndRule?.getLocalizedUserInputPlaceHolder(),
                        callback = { text ->
                            when (val answer = text?.trim()?.takeUnless { blank -> blank.isBlank() }) {
                                // Text is trimmed first. Null or blank text clears the answers and
                                // removes the saved answer; otherwise the trimmed text becomes the
                                // single answer, so "  hi " is saved as "hi".
                                null -> { it.answers = null; SurveyDataManager.removeAnswer(it); callback.invoke(it) }
                                else -> { it.answers = listOf(answer); SurveyDataManager.updateSurveyQuestionWith(it); callback.invoke(it) }
                            }
                        })
                        attachFocusClearListener(expandingEditText)
                    }
                }
            }
        }
    }

    /**
     * Maps the rule's keyboardType string to an input type value. An unrecognised string and a
     * missing rule or keyboardType both give the same default value.
     */
    private fun resolveInputType(question: KmmQuestion?) = question?.openEndRule?.keyboardType?.let {
        when (it) {
            "number" -> 0x00000002
            "decimal" -> 0x00002002
            "email" -> 0x00000021
            else -> 0x00000001
        }
    } ?: 0x00000001
}
