/*
 * Renders one survey multiple-choice question as a vertical list of ChoiceBoxView rows: one per
 * choice, an optional none-of-above row and an optional free-text last row. Every row's handler
 * edits the shared tempAnswers list of choice texts. It then re-syncs all rows' checked states
 * from that list, copies the list into data2.answers, saves it through
 * SurveyDataManager.updateSurveyQuestionWith and invokes the callback. allowMultipleSelection
 * picks checkbox or radio behaviour, and canSelect caps checkbox selections.
 * lastTextEntryInProgress marks that the text row has focus, so a tap on a choice while typing
 * only ends the typing.
 */
package app.survey.likert

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.MultipleChoiceViewHolderBinding
import app.network.SurveyDataManager
import io.lorralor.sdk.common.util.ViewUtils
import model.KmmChoice
import model.SurveyQuestion2
import ui.choice.ChoiceBoxView
import ui.choice.ChoiceBoxView.Companion.BoxType

class MultipleChoiceViewHolder(val binding: MultipleChoiceViewHolderBinding) : SurveyQuestionViewHolder(binding.root) {

    companion object {
        /**
         * attachToParent is false, so the parent only supplies layout params and the caller adds
         * the view.
         */
        fun from(parent: ViewGroup) : MultipleChoiceViewHolder {
            val binding = MultipleChoiceViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return MultipleChoiceViewHolder(binding)
        }
    }

    var isCheckmarkType: Boolean = false
    var hasLastTextEntry: Boolean = false
    /**
     * Set by the text row's focus callback and read by every predefined choice's tap handler.
     */
    var lastTextEntryInProgress = false
    var lastTextEntryBox: ChoiceBoxView? = null
    /**
     * Used both to build the none-of-above row and to drop that answer when a regular checkbox is
     * checked.
     */
    var noneOfAnove: String? = null

    var boxType: BoxType? = null
    /**
     * Holds choice texts, not indices, and is reassigned by filters, so the handlers always read
     * the current property.
     */
    var tempAnswers: MutableList<String> = mutableListOf()

    // Checks the boxes whose text is in the list and unchecks (and clears) the rest
    private fun List<String>?.syncCheckedStates() {
        (0 until binding.multipleChoiceContainer.childCount).forEach { i ->
            val box = binding.multipleChoiceContainer.getChildAt(i) as? ChoiceBoxView
            // Matching is by text, so choices sharing a text check together, and a null receiver
            // unchecks every row. Every unchecked row also gets clearLastTextEntryInput.
            if (this != null && this.contains(box?.textString)) {
                box?.setMultipleChoiceBox(true)
            } else {
                box?.setMultipleChoiceBox(false)
                box?.clearLastTextEntryInput()
            }
        }
    }

    /**
     * A null rule means no cap. A rule without "up to" gives a max of 0, which blocks every new
     * selection. With {"up to": 3}, two held answers return true and three return false; typed
     * text counts toward the total.
     */
    fun canSelect(selectionRule: Map<String, Int>?): Boolean {
        if (selectionRule == null) {
            return true
        }
        val max = selectionRule["up to"] ?: 0
        if (tempAnswers.size < max) {
            return true
        }
        return false
    }

    fun onBind(context: Context, data2: SurveyQuestion2?, callback: (SurveyQuestion2) -> Unit) {
        setHeaderArea(data2)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, data2)

        // The list is cleared before the null check, so a reused holder never keeps answers from
        // an earlier bind.
        tempAnswers.clear()
        if (data2 == null) return

        ViewUtils.run { binding.multipleChoiceContainer.setDivider(true, 32) }
        // Rows from the previous bind are removed before rebuilding.
        binding.multipleChoiceContainer.removeAllViews()

        val question = data2.question
        // The shuffled order is preferred whenever it is present.
        val list = question?.shuffledChoices ?: question?.choices
        isCheckmarkType = question?.multipleChoiceRule?.allowMultipleSelection == true
        boxType = if (isCheckmarkType) BoxType.checkBox else BoxType.radioButton
        hasLastTextEntry = question?.multipleChoiceRule?.allowLastTextEntry == true
        noneOfAnove = question?.multipleChoiceRule?.getLocalizedNoneOfAbove()

        // Stored answers replace the working list only when non-empty; the cast assumes they are
        // strings.
        data2.answers?.let { answers ->
            if (answers.isNotEmpty()) {
                tempAnswers = (answers as List<String>).toMutableList()
            }
        }

        val rule = question?.multipleChoiceRule?.selectionRule
        list?.forEachIndexed { index, choice ->
            val text = choice.localizedChoiceText
            val preCheckState: Boolean = tempAnswers.contains(text)

            val box = ChoiceBoxView(context, null)
            // The tag records the choice's position in the displayed order.
            box.tag = index
            box.setMultipleChoiceBox(choice, boxType, preCheckState, { checked ->
                if (lastTextEntryInProgress) {
                    // While typing, a tap is discarded: checked states are restored from
                    // tempAnswers. Focus is dropped only on API 34 and up; below that the flag
                    // stays set until the focus callback clears it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        lastTextEntryInProgress = false
                        lastTextEntryBox?.lastTextEntryFocus(false)
                    }
                    tempAnswers.toList().syncCheckedStates()
                    return@setMultipleChoiceBox
                }

                // Tapping an already held choice removes it, in radio mode as well.
                if (tempAnswers.contains(text)) {
                    tempAnswers = tempAnswers.filter { it != text }.toMutableList()
                } else {
                    if (isCheckmarkType) {
                        // At the cap, the visual toggle is undone by the resync and nothing is
                        // saved.
                        if (!canSelect(rule)) {
                            tempAnswers.toList().syncCheckedStates()
                            return@setMultipleChoiceBox
                        }
                        tempAnswers.add(text!!)
                        // Checking a regular checkbox removes the none-of-above answer.
                        if (checked) noneOfAnove?.let { tempAnswers.remove(it) }
                    } else {
                        // Radio mode keeps exactly one answer.
                        tempAnswers.clear()
                        tempAnswers.add(text!!)
                    }
                }
                tempAnswers.toList().syncCheckedStates()
                // A copy is stored so data2 does not share the mutable working list.
                data2.answers = tempAnswers.toList()
                SurveyDataManager.updateSurveyQuestionWith(data2)
                callback.invoke(data2)
            })
            binding.multipleChoiceContainer.addView(box)
        }

        // Blank none-of-above text produces no row.
        noneOfAnove?.let {
            val trimmedNoneOfAboveString = if (it.isBlank()) {
                null
            } else {
                it
            }
            if (trimmedNoneOfAboveString != null) {
                val box = ChoiceBoxView(context, null)
                val choice = KmmChoice(text = trimmedNoneOfAboveString)
                val preCheckState: Boolean = tempAnswers.contains(trimmedNoneOfAboveString)
                box.setMultipleChoiceBox(choice, boxType, preCheckState, { isSelected ->
                    if (isSelected) {
                        // Selecting none-of-above clears every other answer, including typed text.
                        tempAnswers.clear()
                        tempAnswers.add(trimmedNoneOfAboveString)
                    } else {
                        tempAnswers.remove(trimmedNoneOfAboveString)
                    }
                    tempAnswers.syncCheckedStates()
                    data2.answers = tempAnswers.toList()
                    SurveyDataManager.updateSurveyQuestionWith(data2)
                    callback.invoke(data2)
                })
                binding.multipleChoiceContainer.addView(box)
            }
        }

        if (hasLastTextEntry) {
            lastTextEntryBox = ChoiceBoxView(context, null)
            val maxTextLimit = question?.multipleChoiceRule?.othersTextLimit
            maxTextLimit?.let {
                // Only positive limits are applied; zero or negative leaves the box unlimited.
                if (it.toInt() > 0) {
                    lastTextEntryBox?.setMaxTextLengthForLastTextEntry(it.toInt())
                }
            }
            // Any held answer that is not a predefined choice text or the none-of-above text counts
            // as the typed answer.
            val customAnswerText = tempAnswers.firstOrNull { !question?.choiceTextArray!!.contains(it) && it != noneOfAnove }
            val placeHolder = question?.multipleChoiceRule?.getLocalizedUserInputPlaceHolder()
            // The three lambdas handle the row's selection toggle, focus change and text change,
            // in that order.
            lastTextEntryBox?.setAsLastTextEntry(context, placeHolder, customAnswerText, null, boxType!!, { isSelected ->
                if (isSelected) {
                    if (canSelect(rule)) {
                        // In radio mode, selecting the text row clears the other answers at once.
                        // In checkbox mode they stay, and the text is added later by the
                        // text-change handler.
                        if (!isCheckmarkType) {
                            tempAnswers.clear()

                            tempAnswers.syncCheckedStates()
                            data2.answers = tempAnswers.toList()
                            SurveyDataManager.updateSurveyQuestionWith(data2)
                            callback.invoke(data2)
                        }
                        lastTextEntryBox?.lastTextEntryFocus(true)
                    } else {
                        // At the cap, focus is refused and checked states are restored.
                        lastTextEntryBox?.lastTextEntryFocus(false)
                        tempAnswers.syncCheckedStates()
                    }
                } else {
                    // Unchecking in checkbox mode clears the typed text and drops the custom
                    // answer. In radio mode nothing happens.
                    if (isCheckmarkType) {
                        lastTextEntryBox?.clearLastTextEntryInput()

                        tempAnswers = SurveyDataManager.removeCustomAnswerFromTempAnswers(tempAnswers, data2)
                        tempAnswers.syncCheckedStates()
                        data2.answers = tempAnswers.toList()
                        SurveyDataManager.updateSurveyQuestionWith(data2)
                        callback.invoke(data2)
                    }
                }

            }, { isFocused, strongText ->
                if (isFocused && !canSelect(rule) && strongText?.isBlank() == true) {
                    lastTextEntryBox?.lastTextEntryFocus(false)
                } else {
                    lastTextEntryInProgress = isFocused
                }
                if (!isFocused) {
                    // Typed text equal to a predefined choice is cleared on blur. The text-change
                    // handler may already have added it next to that choice, for example ["Red",
                    // "Red"], so distinct below collapses it to ["Red"].
                    if (question?.choiceTextArray?.contains(strongText) == true) {
                        lastTextEntryBox?.clearLastTextEntryInput()
                    }

                    tempAnswers = tempAnswers.distinct().toMutableList()
                    tempAnswers.syncCheckedStates()
                    data2.answers = tempAnswers.toList()
                    SurveyDataManager.updateSurveyQuestionWith(data2)
                    callback.invoke(data2)
                }
            }, { customText: String? ->
                val trimmedText = customText.let {
                    if (it.isNullOrBlank()) {
                        null
                    } else {
                        it
                    }
                }

                if (trimmedText != null) {
                    // Every answer not in choiceTextArray is dropped, so a new text replaces the
                    // earlier typed value instead of adding to it. No cap check is made here.
                    tempAnswers = tempAnswers.filter { data2.question?.choiceTextArray?.contains(it) == true }.toMutableList()
                    if (isCheckmarkType) {
                        tempAnswers.add(trimmedText)
                    } else {
                        tempAnswers.clear()
                        tempAnswers.add(trimmedText)
                    }
                    tempAnswers.syncCheckedStates()
                    data2.answers = tempAnswers.toList()
                    SurveyDataManager.updateSurveyQuestionWith(data2)
                    callback.invoke(data2)
                } else {
                    tempAnswers = SurveyDataManager.removeCustomAnswerFromTempAnswers(tempAnswers, data2)
                    tempAnswers.syncCheckedStates()
                    data2.answers = tempAnswers.toList()
                    SurveyDataManager.updateSurveyQuestionWith(data2)
                    callback.invoke(data2)
                }
            })
            binding.multipleChoiceContainer.addView(lastTextEntryBox)
        } else {
            // This is reset so a reused holder does not keep the text row from an earlier bind.
            lastTextEntryBox = null
        }
    }

}
