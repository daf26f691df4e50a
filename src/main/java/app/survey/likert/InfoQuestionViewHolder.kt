/*
 * Shows a section asset, meaning its description and attached media, with no answer input. The
 * header must be bound before setAttachmentInteractions because that method reads the URLs the
 * header binding stores.
 */
package app.survey.likert

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.AssetViewHolderBinding
import model.KmmSectionAsset

class InfoQuestionViewHolder(binding: AssetViewHolderBinding) : SurveyQuestionViewHolder(binding.root) {

    companion object {

        fun from(parent: ViewGroup): InfoQuestionViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = AssetViewHolderBinding.inflate(layoutInflater, parent, false)
            return InfoQuestionViewHolder(binding)
        }
    }

    fun onBind(context: Context, sectionAsset: KmmSectionAsset?) {
        this.setHeaderArea(sectionAsset)
        this.setAttachmentInteractions()
    }
}
