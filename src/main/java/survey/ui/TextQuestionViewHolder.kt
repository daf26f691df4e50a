/*
 * Binds a section asset item by reusing the base holder's header and attachment logic, with no
 * question number or guide.
 */
package survey.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.AssetViewHolderBinding
import io.lorralor.sharedmodule.model.KmmSectionAsset

class TextQuestionViewHolder constructor(binding: AssetViewHolderBinding) :
	QuestionViewHolder(binding.root) {

		fun onBind(context: Context, section: KmmSectionAsset?) {
			super.setHeaderArea(section)
			super.setAttachmentInteractions()
		}

		companion object {
			/**
			 * Inflates without attaching to the parent; the RecyclerView adds the item view
			 * itself.
			 */
			fun from(parent: ViewGroup): TextQuestionViewHolder {
				val binding = AssetViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				return TextQuestionViewHolder(binding)
			}
		}
	}
