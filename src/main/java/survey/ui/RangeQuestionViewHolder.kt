/*
 * Binds a range question to a seek bar, starting from any saved answer and saving each later
 * position change. Saved answers are one-based strings unless the rule marks a zero scale, so on
 * ordinary scales the answer is one more than the progress.
 */
package survey.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.RangeViewHolderBinding
import app.cloud.SurveyDataManager
import io.lorralor.sdk.common.util.ViewUtils
import model.KmmSurveyQuestion

class RangeQuestionViewHolder(private val binding: RangeViewHolderBinding) : QuestionViewHolder(binding.root) {

    /**
     * Gates the seek bar callback. Each bind resets it to false, and it becomes true only after
     * the initial progress has been applied.
     */
    var userInteracted = false

    companion object {
        fun from(parent: ViewGroup): RangeQuestionViewHolder {
            val binding = RangeViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return RangeQuestionViewHolder(binding)
        }
    }

    fun onBind(context: Context, surveyQuestion: KmmSurveyQuestion, callback: (surveyQuestion: KmmSurveyQuestion) -> Unit) {
        binding.apply {
            setHeaderArea(surveyQuestion)
            setAttachmentInteractions()
            setQuestionNumberAndGuideText(context, surveyQuestion)
            userInteracted = false
            var savedAnswer = 0

            surveyQuestion.question?.apply {
                seekBarLayout.initWithQuestion(this)
                val savedAnswerText = surveyQuestion.answers?.getOrNull(0) as? String
                if (savedAnswerText != null) {
                    // Without a saved answer, the bar starts at progress 0.
                    savedAnswer = savedAnswerText.toInt()
                }
                // For example, a saved "4" gives progress 3 on a one-based scale and 4 on a zero
                // scale. A saved 0 is used unchanged on either scale.
                seekBarLayout.setProgress(if (surveyQuestion.question?.rangeRule?.isZeroScale == true || savedAnswer == 0) savedAnswer else savedAnswer - 1)
                userInteracted = true

                seekBarLayout.setCallBack { sender, progress ->
                    if (userInteracted) {
                        // Perform vibration when seek bar is manipulated
                        ViewUtils.addHaptic(sender)
                        seekBarLayout.setProgress(progress)
                        val isZeroScale = surveyQuestion.question?.rangeRule?.isZeroScale == true
                        val saveIndex = if (isZeroScale) progress else progress + 1 // answers are stored 1-based unless the scale starts at zero
                        // For example, progress 3 is saved as "4", or as "3" on a zero scale.
                        surveyQuestion.answers = listOf(saveIndex.toString())
                        SurveyDataManager.updateSurveyQuestionWith(surveyQuestion)
                        callback.invoke(surveyQuestion)
                    }
                }
            }
        }
    }
}
