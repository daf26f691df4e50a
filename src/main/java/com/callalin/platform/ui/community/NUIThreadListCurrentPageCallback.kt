package com.callalin.platform.ui.community

import android.annotation.SuppressLint
import androidx.databinding.Observable
import com.callalin.platform.ui.databinding.NuiCommunityThreadListViewType4LightBinding

/**
 * Shows the home threads of the page the view model turned to.
 */
class NUIThreadListCurrentPageCallback(
    private val binding: NuiCommunityThreadListViewType4LightBinding,
    private val viewModel: NUICommunityHomeType4ViewModel,
    private val adapter: NUICommunityThreadListAdapter
) : Observable.OnPropertyChangedCallback() {
    @SuppressLint("NotifyDataSetChanged")
    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        binding.isThreadEmpty = viewModel.isThreadEmpty
        adapter.notifyDataSetChanged()
    }
}
