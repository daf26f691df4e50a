/*
 * Renders terms as rows with a check box and a description by binding each NUIObservableTermsItem
 * to an inflated item layout. ListAdapter diffs each submitted list with the companion callback:
 * rows match by term id and rebind when the items are not equal.
 */
package com.callalin.platform.ui.auth.terms.view.adapter

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem
import com.callalin.platform.ui.databinding.NuiGdprRecyclerItemBinding

@Suppress("unused")
class NUITermsAdapter : ListAdapter<NUIObservableTermsItem, NUITermsAdapter.NUITermsViewHolder>(diffUtil) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUITermsViewHolder {
        val binding = NuiGdprRecyclerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Set once per created row so that ClickableSpans in the description respond to taps;
        // without it the links are drawn but do nothing.
        binding.description.movementMethod = LinkMovementMethod.getInstance()
        return NUITermsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NUITermsAdapter.NUITermsViewHolder, position: Int) {
        holder.updateView(getItem(position))
    }

    class NUITermsViewHolder(val binding: NuiGdprRecyclerItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun updateView(termsData: NUIObservableTermsItem) {
            ToyLog.dd("updateView:$termsData")
            binding.apply {
                // The item is handed to the layout as a binding variable, and its current checked,
                // enabled and description values are also written straight into the views, so a
                // recycled row shows this item's state.
                termsItem = termsData
                checkBox.isChecked = termsData.checked
                checkBox.isEnabled = termsData.enabled.get()
                description.text = termsData.description.get()
            }
        }
    }
    companion object {
        val diffUtil: DiffUtil.ItemCallback<NUIObservableTermsItem> = object : DiffUtil.ItemCallback<NUIObservableTermsItem>() {
            override fun areContentsTheSame(oldItem: NUIObservableTermsItem, newItem: NUIObservableTermsItem): Boolean {
                // Data-class equality covers only the constructor values (term data, enabled
                // holder, title prefix), so the checked state and the description are not
                // compared.
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: NUIObservableTermsItem, newItem: NUIObservableTermsItem): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }
}
