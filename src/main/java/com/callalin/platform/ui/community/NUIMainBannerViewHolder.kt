/*
 * Binds the main banner row, a horizontal list of banners with left and right scroll hints. Each
 * banner is sized so that a set number of them fill the row. The layout listener writes that width
 * into the shared view model, and the list gets its adapter and layout manager once. The hint
 * setup depends on whether banners exist when the holder is built.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.databinding.NuiCommunityMainBannerViewLightBinding
import kotlin.math.roundToInt

class NUIMainBannerViewHolder(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: NuiCommunityMainBannerViewLightBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {
    init {
        binding.orientation = viewModel.orientation
        // Runs on every layout change. For example, a 1080 px row with mainBannerCount 3 gives a
        // banner width of 360.
        binding.root.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            viewModel.mainBannerWidth.set((view.width / viewModel.mainBannerCount.toDouble()).roundToInt())
        }

        val rv = binding.mainBannerRecyclerview
        val horizontalLayoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        rv.apply {
            setHasFixedSize(true)
            adapter = NUICommunityBannerAdapter(
                context, viewModel, NUIBannerType.MAIN_BANNER
            )
            layoutManager = horizontalLayoutManager
        }

        // Emptiness is read only once, here. If there are no banners at that point, both hints
        // stay hidden, and nothing in this holder shows them again.
        if (viewModel.isMainBannerEmpty) {
            binding.leftIndicator.visibility = View.GONE
            binding.rightIndicator.visibility = View.GONE
        } else {
            binding.rightIndicator.visibility = View.VISIBLE

            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The left hint appears only after the list has scrolled away from offset 0.
                    // The right hint is never hidden by this listener.
                    binding.leftIndicator.visibility =
                        if (recyclerView.computeHorizontalScrollOffset() == 0) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                }
            })
        }
    }
}
