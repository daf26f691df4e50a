/*
 * Supplies the rows of the community thread list from NUICommunityHomeType4ViewModel. The item
 * count comes from currentPageThreadSize, and each row position goes through getThread, which
 * applies the page offset. So after a page change the adapter only needs to be notified for rows
 * to show the new page. Row clicks are sent back through the view model's onThreadClick.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.callalin.platform.ui.databinding.NuiCommunityThreadItemType4LightBinding

class NUICommunityThreadListAdapter(
    private val context: Context,
    private val viewModel: NUICommunityHomeType4ViewModel
) :
    RecyclerView.Adapter<NUICommunityThreadListAdapter.NUIThreadItemViewHolder>() {

    inner class NUIThreadItemViewHolder(private val binding: NuiCommunityThreadItemType4LightBinding, private val viewModel: NUICommunityHomeType4ViewModel) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // The listener is set once and reads whatever thread is bound at click time, so a
            // recycled holder reports its current thread, and a click before the first bind does
            // nothing.
            binding.root.setOnClickListener {
                binding.thread?.run { viewModel.onThreadClick(this) }
            }
        }

        fun bind(thread: NUICommunityThread) {
            binding.thread = thread
            // In the home list the author slot shows the thread's board title; in a sub-board it
            // shows the poster's nickname, which may be null.
            binding.threadAuthor = if (viewModel.subBoardThreads.isEmpty()) thread.boardTitle
            else thread.user?.nickname
            // Applies the new values at once, so a recycled row does not briefly show its previous
            // thread.
            binding.executePendingBindings()
        }
    }

    override fun onBindViewHolder(holder: NUIThreadItemViewHolder, position: Int) {
        holder.bind(viewModel.getThread(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUIThreadItemViewHolder {
        val binding = NuiCommunityThreadItemType4LightBinding.inflate(LayoutInflater.from(context), parent, false)
        return NUIThreadItemViewHolder(binding, viewModel)
    }

    override fun getItemCount(): Int = viewModel.currentPageThreadSize
}
