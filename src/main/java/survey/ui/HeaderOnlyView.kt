/*
 * Shows a survey section with only a header area and attachment interactions, and no answer input;
 * from inflates its layout without attaching it so the parent can add it, and onBind fills the
 * header.
 */
package survey.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.SectionViewHolderBinding
import model.KmmSurveySection

class HeaderOnlyView(binding: SectionViewHolderBinding) : QuestionViewHolder(binding.root)
{
    fun onBind(ctxt: Context?, section: KmmSurveySection?)
    {
        setHeaderArea(section)
        setAttachmentInteractions()
    }

    companion object
    {
        fun from(parent: ViewGroup): HeaderOnlyView
        {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = SectionViewHolderBinding.inflate(layoutInflater, parent, false)
            return HeaderOnlyView(binding)
        }
    }
}
