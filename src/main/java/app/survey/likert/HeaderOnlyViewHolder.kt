/*
 * Binds a survey section that shows only a header: onBind fills the header area and wires
 * attachment interactions through the base holder, and leaves its context argument unused.
 */
package app.survey.likert

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.SectionViewHolderBinding
import model.SurveySection

class HeaderOnlyViewHolder(binding: SectionViewHolderBinding) : SurveyQuestionViewHolder(binding.root) {
    fun onBind(
        context: Context?,
        item: SurveySection?
    ) {
        setHeaderArea(item)
        setAttachmentInteractions()
    }

    companion object {
        /**
         * Inflates without attaching to parent, so the caller's container adds the returned
         * holder's view itself.
         */
        fun from(parent: ViewGroup): HeaderOnlyViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = SectionViewHolderBinding.inflate(inflater, parent, false)
            return HeaderOnlyViewHolder(binding)
        }
    }
}
