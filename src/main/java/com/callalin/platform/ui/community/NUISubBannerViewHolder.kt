/*
 * Binds the sub banner row as a grid that takes its column count from the view model and uses the
 * shared banner adapter in sub-banner mode. An orientation callback gets the same grid layout
 * manager so that it can react when the device rotates.
 */
package com.callalin.platform.ui.community

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.callalin.platform.ui.databinding.NuiCommunitySubBannerViewLightBinding

class NUISubBannerViewHolder(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: NuiCommunitySubBannerViewLightBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {
    init {
        val subRv = binding.subBannerView
        //subRecyclerView Layout manager
        val gridLayoutManager = GridLayoutManager(context, viewModel.subBannerSpanCount)
        subRv.apply {
            setHasFixedSize(true)
            layoutManager = gridLayoutManager
            adapter = NUICommunityBannerAdapter(
                context, viewModel, NUIBannerType.SUB_BANNER
            )
        }
        // Registered after the layout manager is attached, so orientation changes act on the grid
        // the list is already using.
        viewModel.orientation.addOnPropertyChangedCallback(
            NUISubBannerOrientationCallback(
                gridLayoutManager, viewModel
            )
        )
    }
}
