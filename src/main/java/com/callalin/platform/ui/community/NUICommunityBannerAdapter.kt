/*
 * Supplies banner items to a RecyclerView from either the main or the sub banner list of a shared
 * NUICommunityHomeType4ViewModel, as chosen by bannerType at construction. Each holder is set up
 * once from the view model when it is created, then gets its banner for each position in
 * onBindViewHolder. Clicks on an item go back to the view model's onBannerClick.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.databinding.NuiCommunityBannerItemLightBinding
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * Community Home 배너 영역 Adapter
 */
class NUICommunityBannerAdapter(
    private val context: Context,
    private val viewModel: NUICommunityHomeType4ViewModel,
    private val bannerType: NUIBannerType,
) : RecyclerView.Adapter<NUICommunityBannerAdapter.NUIBannerItemViewHolder>() {

    override fun onBindViewHolder(holder: NUIBannerItemViewHolder, position: Int) {
        // The position is passed unchanged to the list matching bannerType; a null result is still
        // bound and leaves the holder with no banner.
        holder.bind(
            when(bannerType) {
                NUIBannerType.MAIN_BANNER -> viewModel.getMainBanner(position)
                NUIBannerType.SUB_BANNER -> viewModel.getSubBanner(position)
            }
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUIBannerItemViewHolder {
        val binding = NuiCommunityBannerItemLightBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
        return NUIBannerItemViewHolder(binding, viewModel, bannerType)
    }

    override fun getItemCount(): Int = when(bannerType) {
        // When the main banner is not reported empty, the count is fixed at 1000, so getMainBanner
        // receives positions from 0 to 999.
        NUIBannerType.MAIN_BANNER -> if (viewModel.isMainBannerEmpty) viewModel.mainBannerCount else 1000
        NUIBannerType.SUB_BANNER -> viewModel.subBannerCount
    }

    /**
     * 메인 배너, 서브 배너 항목의 ViewHolder
     *
     * bannerType 에 따라 배너 그리드 영역을 결정하므로 bannerType 은 필수값입니다.
     * @see NUICommunityBanner
     *
     * @property binding Layout binding
     * @param viewModel 커뮤니티 관련 UseCase
     * @param bannerType 배너 타입
     */
    inner class NUIBannerItemViewHolder(
        private val binding: NuiCommunityBannerItemLightBinding,
        viewModel: NUICommunityHomeType4ViewModel,
        bannerType: NUIBannerType,
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.orientation = viewModel.orientation
            binding.type = bannerType
            binding.errorText.text = NUILocaleManager.getString(context, R.string.npres_community_no_event_type4)
            binding.mainBannerWidth = viewModel.mainBannerWidth
            // The banner is read at click time, so a recycled holder reports the banner it
            // currently shows; with no banner bound, the click does nothing.
            binding.root.setOnClickListener {
                binding.banner?.let { banner ->
                    viewModel.onBannerClick(banner)
                }
            }
        }

        fun bind(banner: NUICommunityBanner?) {
            binding.banner = banner
            // Applies the new banner right away rather than on the next frame, so the item is
            // measured with its current content.
            binding.executePendingBindings()
        }

    }
}
