/*
 * Lets the respondent rank choices by tapping them in order, with an optional free-text entry
 * ranked after them. The ordered list tempAnswers is the shared state: a tap appends or removes a
 * choice text, refreshRankBoxes redraws every box from it, and every accepted change copies it
 * into questionItem.answers, saves it through SurveyDataManager and calls onAnswerUpdated. Only
 * the lowest-ranked entry can be unranked, and an optional partialRankMax caps how many entries
 * may be ranked. The reset button clears both the local ranking and the stored answer.
 */
package app.survey.likert

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.RankOrderViewHolderBinding
import app.network.SurveyDataManager
import io.lorralor.sdk.common.util.ViewUtils
import model.QuestionRule
import model.SurveyQuestion2
import ui.choice.ChoiceBoxView

class RankOrderViewHolder(val binding: RankOrderViewHolderBinding) : SurveyQuestionViewHolder(binding.root) {

    /**
     * Choice texts in rank order, where index 0 is rank 1; boxes whose text is absent show the
     * next free rank, tempAnswers.size + 1.
     */
    var tempAnswers: MutableList<String> = mutableListOf()
    /**
     * Set from rankOrderRule.allowLastTextEntry on every bind and decides whether the free-text
     * box is added.
     */
    var hasLastTextEntry = false
    /**
     * While true, taps on choice boxes only redraw them and never change the ranking.
     */
    var lastTextEntryInProgress = false

    // Whether one more answer may be ranked under the partial rank limit.
    private fun canAddAnswer(rankOrderRule: QuestionRule?): Boolean {
        // With no allowPartialRank or no partialRankMax there is no cap; for example, with
        // partialRankMax 3, two ranked answers give 2 < 3 and allow one more, while three give
        // false.
        var isPartialRankCondition = true
        if (rankOrderRule?.allowPartialRank == true) {
            rankOrderRule.partialRankMax?.let {
                isPartialRankCondition = tempAnswers.size < it.toInt()
            }
        }

        return isPartialRankCondition
    }

    /**
     * After clearing, refreshRankBoxes shows every box unchecked with rank 1, and reset is
     * disabled because nothing is ranked.
     */
    private fun onResetClicked(holder: RankOrderViewHolder, questionItem: SurveyQuestion2, onAnswerUpdated: (SurveyQuestion2) -> Unit, view: View) {
        holder.tempAnswers.clear()
        SurveyDataManager.removeAnswer(questionItem)
        onAnswerUpdated(questionItem)
        holder.refreshRankBoxes()
        holder.binding.resetButton.isEnabled = false
    }

    /**
     * Casts every container child, the free-text box included, to ChoiceBoxView; for example, with
     * tempAnswers [B, A], box A shows rank 2, B shows rank 1 and an unranked C shows 3.
     */
    private fun refreshRankBoxes() {
        for (i in 0 until binding.rankOrderContainer.childCount) {
            val box = binding.rankOrderContainer.getChildAt(i) as ChoiceBoxView
            if (tempAnswers.contains(box.textString)) {
                box.setRankChoiceBox(true, tempAnswers.indexOf(box.textString) + 1)
            } else {
                box.setRankChoiceBox(false, tempAnswers.size + 1)
            }
        }
    }

    /**
     * Rebuilds every box from scratch on each bind, restoring any stored ranking from
     * questionItem.answers.
     */
    fun onBind(
        context: Context,
        item: SurveyQuestion2?,
        onAnswerUpdated: (SurveyQuestion2) -> Unit
    ) {

        setHeaderArea(item)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, item)

        item?.let { questionItem ->

            ViewUtils.run { binding.rankOrderContainer.setDivider(true, 32) }
            // Drops the boxes and ranking left over from an earlier bind of this holder.
            binding.rankOrderContainer.removeAllViews()
            tempAnswers.clear()
            hasLastTextEntry = questionItem.question?.rankOrderRule?.allowLastTextEntry ?: false

            // Shuffled order wins when present; with no choices at all, binding stops after the
            // header, leaving the container empty.
            val rankChoices = questionItem.question?.shuffledChoices ?: questionItem.question?.choices ?: return
            @Suppress("UNCHECKED_CAST")
            val surveyAnswers = questionItem.answers as? List<String>
            if (surveyAnswers != null)
                tempAnswers = surveyAnswers.toMutableList() else tempAnswers.clear()

            rankChoices.withIndex().forEach { c ->
                val box = ChoiceBoxView(context, null)
                box.tag = c.index

                // A stored choice shows its saved position plus one; any other box shows the next
                // free rank.
                var rank = tempAnswers.size + 1
                var checked = false
                if (surveyAnswers?.contains(c.value.localizedChoiceText) == true) {
                    rank = surveyAnswers.indexOf(c.value.localizedChoiceText) + 1
                    checked = true
                }

                box.setRankBox(c.value, rank, checked) { boxState ->
                    if (lastTextEntryInProgress) {
                        refreshRankBoxes()
                        return@setRankBox
                    }

                    // Unchecking anything but the last ranked text is undone by a redraw; for
                    // example, with [A, B, C], unchecking B leaves B at rank 2.
                    if (!boxState) {
                        if (tempAnswers.last() != box.textString) {
                            refreshRankBoxes()
                            return@setRankBox
                        }

                        tempAnswers.remove(box.textString!!)
                    } else {
                        // When the partial cap is reached, the redraw reverts the box to
                        // unchecked.
                        if (!canAddAnswer(questionItem.question?.rankOrderRule)) {
                            refreshRankBoxes()
                            return@setRankBox
                        }

                        tempAnswers.add(box.textString!!)
                    }

                    refreshRankBoxes()

                    // Stores a copy, so later edits to tempAnswers do not alter the saved answer
                    // until the next update.
                    questionItem.answers = tempAnswers.toList()
                    SurveyDataManager.updateSurveyQuestionWith(questionItem)

                    onAnswerUpdated(questionItem)

                    binding.resetButton.isEnabled = tempAnswers.size > 0
                }

                binding.rankOrderContainer.addView(box)
            }

            binding.resetButton.setOnClickListener {
                onResetClicked(this, questionItem, onAnswerUpdated, it)
            }
            binding.resetButton.isEnabled = tempAnswers.size > 0

            if (hasLastTextEntry) {
                val lastTextEntryBox = ChoiceBoxView(context, null)
                var inputText: String? = null
                // The first stored answer that matches no choice text is taken as earlier typed
                // text and prefilled into the box.
                for (tempAnswer in tempAnswers) {
                    if (!questionItem.question?.choiceTextArray!!.contains(tempAnswer)) {
                        inputText = tempAnswer
                        break
                    }
                }

                lastTextEntryBox.setAsLastTextEntry(
                    context,
                    questionItem.question?.multipleChoiceRule?.getLocalizedUserInputPlaceHolder(),
                    inputText,
                    null,
                    ChoiceBoxView.Companion.BoxType.rank,
                    {
                        // Tells the box whether another ranked entry still fits under the partial
                        // cap.
                        lastTextEntryBox.lastTextEntryFocus(canAddAnswer(questionItem.question?.rankOrderRule))
                    },
                    { boxState, text ->
                        if (boxState && text != null && !text.isBlank()) {

                        }
                    }
                ) { text ->
                    if (text != null && !text.isBlank()) {
                        // Keeps only answers matching choice texts, dropping any earlier typed
                        // entry, then appends the new text as the lowest rank; for example, [A,
                        // "foo", B] with "bar" becomes [A, B, "bar"].
                        val savedTempAnswers = mutableListOf<String>()
                        for (answer in tempAnswers) {
                            if (questionItem.question?.choiceTextArray!!.contains(answer)) {
                                savedTempAnswers.add(answer)
                            }
                        }
                        tempAnswers = savedTempAnswers.toMutableList()
                        tempAnswers.add(text)
                        refreshRankBoxes()
                        questionItem.answers = tempAnswers.toList()

                        SurveyDataManager.updateSurveyQuestionWith(questionItem)
                        onAnswerUpdated(questionItem)
                    }
                }
                // Added after all choice boxes, so it always sits last in the container.
                binding.rankOrderContainer.addView(lastTextEntryBox)
            }
        }
    }

    companion object {
        fun from(parent: ViewGroup): RankOrderViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = RankOrderViewHolderBinding.inflate(inflater, parent, false)
            return RankOrderViewHolder(binding)
        }
    }
}
