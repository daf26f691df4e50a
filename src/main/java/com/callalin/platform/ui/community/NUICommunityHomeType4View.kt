/*
 * Hosts the type-4 community home: a RecyclerView backed by NUICommunityHomeType4Adapter and a
 * view model owned by this view. The public setters pass listeners, community data, orientation
 * and sub board threads into that view model, which the adapter hands to every row. initView must
 * run before the list shows anything.
 */
package com.callalin.platform.ui.community

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.callalin.platform.ui.community.interfaces.NUICommunityContentView
import com.callalin.platform.ui.community.interfaces.NUICommunityHomeViewBase
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.callalin.platform.ui.community.models.NUICommunityThreadsInfo
import com.callalin.platform.ui.databinding.NuiCommunityHomeType4ViewLightBinding

class NUICommunityHomeType4View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): NUICommunityHomeViewBase(context, attrs, defStyleAttr), NUICommunityContentView {
    /**
     * Binds to children already inflated into this view, on first access.
     */
    private val binding by lazy { NuiCommunityHomeType4ViewLightBinding.bind(this) }
    private val viewModel = NUICommunityHomeType4ViewModel()

    override fun initView() {
        binding.homeRecyclerView.apply {
            setHasFixedSize(true)
            adapter = NUICommunityHomeType4Adapter(viewModel)
            layoutManager = LinearLayoutManager(this.context)
        }
    }

    override fun setBannerListener(listener: ((NUICommunityBanner) -> Unit)?) {
        // A null listener is ignored, so the previously set listener stays in place.
        if (listener != null) viewModel.onBannerClickListener = listener
    }

    override fun setCommunityInfo(communityInfo: NUICommunityInfo?) {
        // Null info or a missing communityHome leaves the current list untouched.
        communityInfo?.communityHome?.let { viewModel.setListWithCommunityHome(it) }
    }

    fun setLinkHandler(handler: NUICommunityLinkHandler?) {
        if (handler != null) viewModel.linkHandler = handler
    }

    fun setProgress(visibility: Int) {
        binding.progress.visibility = visibility
    }

    override fun setScreenOrientation(orientation: Int) {
        // orientation is an observable field that is also bound into each banner holder, so the
        // new value reaches those views.
        viewModel.orientation.set(orientation)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSubBoardThreads(subBoardId: Int, threadsResponse: NUICommunityThreadsInfo) {
        viewModel.subBoardTitle = threadsResponse.boardTitle
        viewModel.subBoardId.set(subBoardId)
        // Replaces the sub board threads in place rather than appending to them, then hides the
        // progress indicator.
        viewModel.subBoardThreads.clear()
        viewModel.subBoardThreads.addAll(threadsResponse.threads)

        setProgress(View.GONE)
    }


    override fun setThreadListener(listener: ((NUICommunityThread) -> Unit)?) {
        if (listener != null) viewModel.onThreadClickListener = listener
    }
}
