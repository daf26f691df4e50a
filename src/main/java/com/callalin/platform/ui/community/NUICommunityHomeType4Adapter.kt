/*
 * Lays out the community home as a fixed four-row list: main banner, sub banner, thread title and
 * thread list. getItemViewType turns each position into a type code. onCreateViewHolder turns that
 * code back into a NUIType and inflates the matching binding. Every holder receives the same view
 * model, and no data is bound per position in onBindViewHolder.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.callalin.platform.ui.databinding.NuiCommunityMainBannerViewLightBinding
import com.callalin.platform.ui.databinding.NuiCommunitySubBannerViewLightBinding
import com.callalin.platform.ui.databinding.NuiCommunityThreadListViewType4LightBinding
import com.callalin.platform.ui.databinding.NuiCommunityThreadTitleViewLightBinding

/**
 * Community Home 에서 사용하는 Adapter - 4 Type
 *
 * @param viewModel 커뮤니티 관련 로직 UseCase
 */
class NUICommunityHomeType4Adapter(
    private val viewModel: NUICommunityHomeType4ViewModel,
) : RecyclerView.Adapter<NUIHomeType4ViewHolder>() {

    /**
     * Nothing is bound per position; the only inputs a holder gets from this adapter are the view
     * model and binding given in onCreateViewHolder.
     */
    override fun onBindViewHolder(
        holder: NUIHomeType4ViewHolder,
        position: Int
    ) {}

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NUIHomeType4ViewHolder {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(context)

        // An unknown code maps to THREAD_LIST, so the when always yields a holder.
        return when(NUIType.valueOrNullOf(viewType) ?: NUIType.THREAD_LIST) {
            NUIType.MAIN_BANNER -> NUIMainBannerViewHolder(
                context = context,
                viewModel = viewModel,
                binding = NuiCommunityMainBannerViewLightBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )
            NUIType.SUB_BANNER -> NUISubBannerViewHolder(
                context = context,
                viewModel = viewModel,
                binding = NuiCommunitySubBannerViewLightBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )
            NUIType.THREAD_TITLE -> NUIThreadTitleViewHolder(
                context = context,
                viewModel = viewModel,
                binding = NuiCommunityThreadTitleViewLightBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )
            NUIType.THREAD_LIST -> NUIThreadListViewHolder(
                context = context,
                viewModel = viewModel,
                binding = NuiCommunityThreadListViewType4LightBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Four rows, one per NUIType; positions 0 to 2 get their own types, and position 3 falls
     * through to THREAD_LIST in getItemViewType.
     */
    override fun getItemCount(): Int = 4

    override fun getItemViewType(position: Int): Int {
        return when(position) {
            0 -> NUIType.MAIN_BANNER.code
            1 -> NUIType.SUB_BANNER.code
            2 -> NUIType.THREAD_TITLE.code
            else -> NUIType.THREAD_LIST.code
        }
    }

    /**
     * Codes equal the row positions used in getItemViewType, so position 1 yields code 1, which is
     * SUB_BANNER.
     */
    private enum class NUIType(val code: Int) {
        MAIN_BANNER(0),
        SUB_BANNER(1),
        THREAD_TITLE(2),
        THREAD_LIST(3);

        companion object {
            /**
             * 코드 값으로 NUIType 객체를 가져옵니다.
             * @param code 조회할 대상
             */
            fun valueOrNullOf(code: Int): NUIType? {
                // A linear search over all four entries returns the first one with a matching
                // code, or null when none matches, such as for code 7.
                for (type in values()) {
                    if (type.code == code) {
                        return type
                    }
                }
                return null
            }
        }
    }
}
