/*
 * Shows a single-choice survey question as a NumberPicker wheel, mirrors the picked label in the
 * answer text view and writes each wheel change back into the question. The base class binds the
 * header, attachments and question number first. The wheel is then rebuilt from scratch on every
 * bind, and the answer label is reset to its inflated text and color so a recycled holder does not
 * show a stale answer. A change listener stores the new label as the question's only answer, hands
 * the question to SurveyDataManager and then to the caller's callback.
 */
package app.survey.likert

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.NumberPicker
import app.binding.WheelViewHolderBinding
import app.network.SurveyDataManager
import com.callalin.platform.ui.R
import model.KmmSurveyQuestion

class ChoiceQuestionViewHolder(val binding: WheelViewHolderBinding) :
    SurveyQuestionViewHolder(binding.root) {

    companion object {

        fun from(parent: ViewGroup): ChoiceQuestionViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = WheelViewHolderBinding.inflate(layoutInflater, parent, false)
            return ChoiceQuestionViewHolder(binding)
        }
    }

    var userInteracted = false

    /**
     * Captured at construction, before any bind changes the label, so each bind can restore the
     * placeholder text and color.
     */
    private val defaultAnswerText = binding.tvAnswer.text
    private val defaultAnswerColors = binding.tvAnswer.textColors

    fun onBind(context: Context, surveyQuestion: KmmSurveyQuestion, function: (KmmSurveyQuestion) -> Unit) {
        this.setHeaderArea(surveyQuestion)
        this.setAttachmentInteractions()
        this.setQuestionNumberAndGuideText(context, surveyQuestion)

        // With no question only the header, attachments and number text are bound.
        if (surveyQuestion.question == null) return

        binding.llWheel.removeAllViews()
        binding.tvAnswer.text = defaultAnswerText
        binding.tvAnswer.setTextColor(defaultAnswerColors)
        val wheel = NumberPicker(context)

        val question = surveyQuestion.question
        val choices = question?.choices
        val value = surveyQuestion.answers?.firstOrNull() as? String

        // Choice labels longer than 20 characters are shortened for the wheel
        val displayedValues = choices?.map {
            // A choice with null text maps to null. A 25-character label shows its first 20
            // characters plus "...".
            it.text?.let { text ->
                return@map if(text.length > 20) {
                    text.substring(0, 20) + "..."
                } else {
                    text
                }
            }
        }
        displayedValues?.let {
            wheel.minValue = 0
            wheel.maxValue = displayedValues.size - 1
            wheel.displayedValues = displayedValues.toTypedArray()
            wheel.wrapSelectorWheel = true
        }

        // The default selection is the middle choice: 5 choices give index 2, 4 give 2, and no
        // choices give 0.
        val wheelValueToSelect = (choices?.size ?: 0) / 2
        var targetIndex = wheelValueToSelect
        userInteracted = false
        // A saved answer counts as interaction and is matched by exact label text. If no choice
        // matches, indexOfFirst returns -1 and the middle index is kept.
        if(value != null) {

            userInteracted = true


            choices?.run {
                targetIndex = indexOfFirst { choice -> choice.text == value}.takeIf { it >= 0 } ?: targetIndex
            }

            // The label shows the full saved text, not the shortened wheel label.
            binding.tvAnswer.text = value
            binding.tvAnswer.setTextColor(context.getColor(R.color.mtk_common_primaryColor))
        }
        wheel.value = targetIndex

        // newIndex indexes choices directly because the displayed values were built from choices
        // in the same order, starting at 0. The answer is stored before the callback runs, so the
        // callback sees the updated question.
        wheel.setOnValueChangedListener { _, _, newIndex ->
            userInteracted = true
            choices?.get(newIndex)?.text?.let {
                binding.tvAnswer.text = it
                binding.tvAnswer.setTextColor(context.getColor(R.color.mtk_common_primaryColor))
                surveyQuestion.answers = listOf(it)
                SurveyDataManager.updateSurveyQuestionWith(surveyQuestion)
                function(surveyQuestion)
            }
        }
        binding.llWheel.addView(wheel)
    }
}
