/*
 * Shows a list of recipes as RecyclerView rows and passes the tapped recipe to a caller-supplied
 * callback. onCreateViewHolder inflates a row binding and gives each holder that same callback.
 * onBindViewHolder fetches the item at the position and stores it in the holder, so the click
 * listener, registered once in init, reports whichever recipe is bound at click time. DiffCallback
 * matches rows by id and rebinds a row when its recipe is no longer equal.
 */
package com.callalin.platform.ui.plate.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.base.setOnSwallowClickListener
import com.callalin.platform.ui.databinding.NuiBasePlateRecipeItemBinding
import com.callalin.platform.ui.plate.model.NUIRecipe

internal class NUIPlateAdapter(
    private val onClick: (NUIRecipe) -> Unit
) : ListAdapter<NUIRecipe, NUIPlateAdapter.PlateViewHolder>(DiffCallback()) {

    class PlateViewHolder(
        private val binding: NuiBasePlateRecipeItemBinding,
        private val onClick: (NUIRecipe) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set by bind before the row is shown; the click handler reads it only when clicked, so a
         * recycled holder reports its latest recipe.
         */
        private lateinit var recipe: NUIRecipe

        init {
            // Registered once per holder in init, not on every bind, so rebinding adds no further
            // listeners.
            binding.root.setOnSwallowClickListener {
                onClick(recipe)
            }
        }

        fun bind(recipe: NUIRecipe) {
            this.recipe = recipe
            binding.apply {
                icon.setImageResource(recipe.icon)
                title.setText(recipe.title)
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<NUIRecipe>() {
        override fun areItemsTheSame(oldItem: NUIRecipe, newItem: NUIRecipe): Boolean {
            // Equal ids mark the same row, so DiffUtil updates or moves it instead of removing and
            // inserting it.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: NUIRecipe, newItem: NUIRecipe): Boolean {
            // Compares with equals, so a changed recipe that keeps its id gets rebound in place.
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlateViewHolder {
        val binding = NuiBasePlateRecipeItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return PlateViewHolder(binding, onClick)
    }

    override fun onBindViewHolder(holder: PlateViewHolder, position: Int) {
        val recipe = getItem(position)
        holder.bind(recipe)
    }
}
