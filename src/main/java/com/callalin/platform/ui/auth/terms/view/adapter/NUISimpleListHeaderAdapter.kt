/*
 * Shows a list of plain text rows in a RecyclerView: each CharSequence gets one inflated header
 * item, and its view holder writes the text into the description view. ListAdapter diffs each new
 * list against the old one with the callback in the companion object.
 */
package com.callalin.platform.ui.auth.terms.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.databinding.NuiSimpleListHeaderItemBinding

class NUISimpleListHeaderAdapter : ListAdapter<CharSequence, NUISimpleListHeaderAdapter.NUISimpleHeaderViewHolder>(diffUtil) {
    override fun onBindViewHolder(holder: NUISimpleHeaderViewHolder, position: Int) {
        holder.updateView(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUISimpleHeaderViewHolder {
        val binding = NuiSimpleListHeaderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NUISimpleHeaderViewHolder(binding)
    }

    class NUISimpleHeaderViewHolder(val binding: NuiSimpleListHeaderItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun updateView(text: CharSequence) {
            ToyLog.dd("updateView:$text")
            binding.description.text = text
        }
    }

    companion object {
        val diffUtil: DiffUtil.ItemCallback<CharSequence> = object : DiffUtil.ItemCallback<CharSequence>() {
            override fun areItemsTheSame(oldItem: CharSequence, newItem: CharSequence): Boolean {
                // Compares by reference, so two equal strings held by different objects count as
                // different items and the row is replaced instead of rebound.
                return oldItem === newItem
            }

            override fun areContentsTheSame(oldItem: CharSequence, newItem: CharSequence): Boolean {
                return oldItem == newItem
            }
        }
    }
}
