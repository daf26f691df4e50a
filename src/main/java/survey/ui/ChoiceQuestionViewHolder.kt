/*
 * Binds a survey choice question to a reused row by filling the header and guide text, then
 * replacing any earlier wheel with a fresh NumberPicker of choice texts. A stored string answer
 * preselects its choice and appears in the answer label; otherwise the wheel starts in the middle.
 * Each wheel change writes the full choice text into the question's answers, pushes the question
 * to SurveyDataManager, then invokes the callback.
 */
package survey.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.NumberPicker
import app.binding.ChoiceQuestionBinding
import app.cloud.SurveyDataManager
import app.res.ColorResources
import model.KmmSurveyQuestion

class ChoiceQuestionViewHolder(
    val binding: ChoiceQuestionBinding
) : QuestionViewHolder(binding.root) {

    /**
     * Set true once an answer is shown, whether restored or picked on the wheel; each bind resets
     * it.
     */
    var userInteracted = false

    /**
     * Taken from the freshly inflated layout so every bind on a reused holder can restore the
     * placeholder text and colours.
     */
    private val defaultAnswerText = binding.tvAnswer.text
    private val defaultAnswerColors = binding.tvAnswer.textColors

    fun onBind(
        context: Context,
        question: KmmSurveyQuestion,
        callback: ((KmmSurveyQuestion) -> Unit)
    ) {
        setHeaderArea(question)

        setAttachmentInteractions()

        setQuestionNumberAndGuideText(
            context,
            question
        )

        val questions = question.question ?: return

        // A reused holder still holds its previous wheel, so it is removed before the new one is
        // added.
        binding.llWheel.removeAllViews()
        userInteracted = false
        binding.tvAnswer.text = defaultAnswerText
        binding.tvAnswer.setTextColor(defaultAnswerColors)

        val wheel = NumberPicker(context).apply {
            val choices = question.question?.choices
            // Long choice texts are cut to 20 characters for the wheel
            val list = choices?.map { choice ->
                if (choice.text?.length ?: 0 > 20) {
                    choice.text?.substring(0,20) + "..."
                } else {
                    choice.text
                }
            }
            if (list != null) {
                minValue = 0
                maxValue = list.size - 1
                displayedValues = list.toTypedArray()
                wrapSelectorWheel = true
            }

            // With 5 choices this is 5 / 2 = 2, the third entry.
            var position: Int= (choices?.size ?: 0) / 2 // default middle option

            (question.answers?.firstOrNull() as? String)?.let {
                userInteracted = true

                // A stored answer matching no choice text gives -1, which falls back to the first
                // entry.
                position = questions.choices?.indexOfFirst { it2 -> it2.text == it }
                    ?.takeIf { idx -> idx >= 0 } ?: 0

                binding.tvAnswer.text = it
                binding.tvAnswer.setTextColor(
                    context.resources.getColor(ColorResources.mtk_common_primaryColor)
                );
            }

            value = position

            setOnValueChangedListener { picker, oldVal, newVal ->
                userInteracted = true
                // Reads the untruncated choices, so the saved answer is the full text that the
                // restore lookup compares against.
                val answer = choices?.get(newVal)?.text
                answer?.let {
                    binding.tvAnswer.text = answer
                    binding.tvAnswer.setTextColor(
                        context.resources.getColor(ColorResources.mtk_common_primaryColor)
                    );
                    question.answers = listOf(answer)

                    // The question is persisted before the callback runs.
                    SurveyDataManager.updateSurveyQuestionWith(
                        question = question
                    )

                    callback(question)
                }
            }
        }

        binding.llWheel.addView(wheel)
    }

    companion object {
        fun from(parent: ViewGroup): ChoiceQuestionViewHolder {
            // The parent supplies layout parameters, but the row is not attached to it here.
            val binding = ChoiceQuestionBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false)

            return ChoiceQuestionViewHolder(binding)
        }
    }
}
