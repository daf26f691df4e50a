/*
 * Binds a survey row that only shows the question's header, attachment actions, number and guide
 * text, all through SurveyQuestionViewHolder setup and with no answer input. from inflates the
 * binding without attaching it to the parent.
 */
package app.survey.likert

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.InfoViewHolderBinding
import model.SurveyQuestion2

class TextQuestionViewHolder(private val binding: InfoViewHolderBinding) : SurveyQuestionViewHolder(
    binding.root
) {
    companion object {
        fun from(parent: ViewGroup): TextQuestionViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = InfoViewHolderBinding.inflate(layoutInflater, parent, false)

            return TextQuestionViewHolder(binding)
        }
    }

    fun onBind(context: Context, question: SurveyQuestion2) {
        this.setHeaderArea(question)
        this.setAttachmentInteractions()
        this.setQuestionNumberAndGuideText(context, question)
    }
}
