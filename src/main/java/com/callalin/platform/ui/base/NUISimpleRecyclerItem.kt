/*
 * ViewHolder base that wraps its item view in the shared simple-item binding once, at
 * construction. Subclasses fill it per item in bind.
 */
package com.callalin.platform.ui.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.callalin.platform.ui.databinding.NuiSimpleRecyclerItemBinding

abstract class NUISimpleRecyclerItem<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: NuiSimpleRecyclerItemBinding = NuiSimpleRecyclerItemBinding.bind(itemView)

    abstract fun bind(item: T)
}
