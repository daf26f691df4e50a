/*
 * Binds the thread list row: a vertical list of community threads plus an empty-state icon and
 * text. All wiring happens once in init, and after that the row reacts only to view model
 * observables. A change of orientation moves the empty-state views. A page change goes to a
 * dedicated callback that shares this adapter. A sub board change swaps the empty text and reloads
 * the list. Insertions into or removals from the sub board thread list recompute the empty flag.
 * Every refresh redraws the whole list rather than only the changed range.
 */
package com.callalin.platform.ui.community

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.Observable
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.LinearLayoutManager
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.callalin.platform.ui.databinding.NuiCommunityThreadListViewType4LightBinding
import com.callalin.platform.ui.util.NUILocaleManager
import kotlin.math.roundToInt

class NUIThreadListViewHolder(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: NuiCommunityThreadListViewType4LightBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {
    init {
        // Set here from the current state. The sub board and list callbacks below reassign it
        // after each change that can alter emptiness.
        binding.isThreadEmpty = viewModel.isThreadEmpty
        val adapter = NUICommunityThreadListAdapter(context, viewModel)
        binding.emptyThreadText.text =
            NUILocaleManager.getString(context, R.string.npres_community_no_main_news_type4)
        binding.threadListRecyclerview.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            this.adapter = adapter
        }
        // Applied once at the start so the margins match the starting orientation before any
        // change fires.
        updateEmptyThreadViewPosition(binding, viewModel)
        viewModel.orientation.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                updateEmptyThreadViewPosition(binding, viewModel)
            }
        })
        // Receives the same adapter instance the list uses, so page changes act on the rows shown
        // in this holder.
        viewModel.currentPage.addOnPropertyChangedCallback(
            NUIThreadListCurrentPageCallback(binding, viewModel, adapter)
        )
        viewModel.subBoardId.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                binding.isThreadEmpty = viewModel.isThreadEmpty
                // A positive id picks the no-posts text. Zero or below picks the main news text
                // that is also set at startup.
                binding.emptyThreadText.text =
                    if (viewModel.subBoardId.get() > 0) NUILocaleManager.getString(
                        context,
                        R.string.npres_community_no_posts
                    ) else
                        NUILocaleManager.getString(
                            context,
                            R.string.npres_community_no_main_news_type4
                        )
                // A full redraw, because switching boards can replace every row.
                adapter.notifyDataSetChanged()
            }
        })
        viewModel.subBoardThreads.addOnListChangedCallback(object :
            ObservableList.OnListChangedCallback<ObservableList<NUICommunityThread>>() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onChanged(sender: ObservableList<NUICommunityThread>?) {

            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onItemRangeChanged(
                sender: ObservableList<NUICommunityThread>?,
                positionStart: Int,
                itemCount: Int
            ) {
            }

            // Inserted threads can end the empty state, so the flag is recomputed before the
            // redraw.
            @SuppressLint("NotifyDataSetChanged")
            override fun onItemRangeInserted(
                sender: ObservableList<NUICommunityThread>?,
                positionStart: Int,
                itemCount: Int
            ) {
                binding.isThreadEmpty = viewModel.isThreadEmpty
                adapter.notifyDataSetChanged()
            }

            override fun onItemRangeMoved(
                sender: ObservableList<NUICommunityThread>?,
                fromPosition: Int,
                toPosition: Int,
                itemCount: Int
            ) {
            }

            // Removed threads can leave the list empty, so the flag is recomputed before the
            // redraw.
            @SuppressLint("NotifyDataSetChanged")
            override fun onItemRangeRemoved(
                sender: ObservableList<NUICommunityThread>?,
                positionStart: Int,
                itemCount: Int
            ) {
                binding.isThreadEmpty = viewModel.isThreadEmpty
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Switches the icon's top margin and the text's bottom margin between small landscape values
     * and larger values for every other orientation, including undefined.
     */
    private fun updateEmptyThreadViewPosition(
        binding: NuiCommunityThreadListViewType4LightBinding,
        viewModel: NUICommunityHomeType4ViewModel
    ) {
        binding.emptyThreadIcon.let {
            (it.layoutParams as ConstraintLayout.LayoutParams).apply {
                // The dp values are converted to pixels and rounded. For example, 30dp at density
                // 2.0 becomes 60 px. Assigning the params back makes the view request a new
                // layout.
                topMargin = if (viewModel.orientation.get() == Configuration.ORIENTATION_LANDSCAPE) 30f.dpToPx()
                        .roundToInt() else 97f.dpToPx()
                        .roundToInt()
            }.let(it::setLayoutParams)
        }
        binding.emptyThreadText.let {
            (it.layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomMargin = if (viewModel.orientation.get() == Configuration.ORIENTATION_LANDSCAPE) 27f.dpToPx()
                        .roundToInt() else 125f.dpToPx()
                        .roundToInt()
            }.let(it::setLayoutParams)
        }
    }
}
