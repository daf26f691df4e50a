/*
 * Shows an informational survey question: only the shared header, attachment interactions and
 * number and guide text, with no answer input.
 */
package survey.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.InfoViewHolderBinding
import model.KmmSurveyQuestion

class InfoViewHolder(private val binding: InfoViewHolderBinding) : QuestionViewHolder(binding.root) {
    companion object {
        fun from(parent: ViewGroup): InfoViewHolder {
            // Inflated without attaching; the parent only supplies the context and layout params.
            val binding = InfoViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return InfoViewHolder(binding)
        }
    }

    fun onBind(context: Context, question: KmmSurveyQuestion) {
        setHeaderArea(question = question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)
    }
}
