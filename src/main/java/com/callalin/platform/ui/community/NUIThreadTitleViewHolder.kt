/*
 * Binds the thread list header: a title, previous and next buttons bound to the view model's
 * current and last page, and buttons to open or leave a sub board. Each click calls straight into
 * a view model method. The only change this row watches is the sub board id. Its callback switches
 * the header between the paged main view and a single board view that has back and go-to-board
 * buttons.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.View
import androidx.databinding.Observable
import com.callalin.platform.ui.R
import com.callalin.platform.ui.databinding.NuiCommunityThreadTitleViewLightBinding
import com.callalin.platform.ui.util.NUILocaleManager

class NUIThreadTitleViewHolder(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: NuiCommunityThreadTitleViewLightBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {
    init {
        binding.titleText.text =
            NUILocaleManager.getString(context, R.string.npres_community_title_text_type4)
        binding.btnGoBoard.text =
            NUILocaleManager.getString(context, R.string.npres_community_view_all)
        binding.previousButton.setOnClickListener {
            viewModel.onPreviousPageButtonClick()
        }
        binding.nextButton.setOnClickListener {
            viewModel.onNextPageButtonClick()
        }
        binding.currentPage = viewModel.currentPage
        // The last page is copied into the binding, so it is reassigned in the sub board callback
        // when the board changes.
        binding.lastPage = viewModel.lastPage
        binding.btnBackBoard.setOnClickListener {
            viewModel.resetSubBoard()
        }
        binding.btnGoBoard.setOnClickListener {
            viewModel.goBoard()
        }
        viewModel.subBoardId.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                binding.lastPage = viewModel.lastPage
                // A positive id shows the board's title, or a default title when that title is
                // null or empty. It hides paging and shows both board buttons. Zero or below
                // restores the main title and the paging controls.
                if (viewModel.subBoardId.get() > 0) {
                    binding.titleText.text =
                        if (viewModel.subBoardTitle?.isNotEmpty() == true) viewModel.subBoardTitle else
                            NUILocaleManager.getString(
                                context,
                                R.string.npres_community_default_board_title
                            )
                    binding.btnGoBoard.visibility = View.VISIBLE
                    binding.pageControllerLayout.visibility = View.GONE
                    binding.btnBackBoard.visibility = View.VISIBLE
                } else {
                    binding.titleText.text =
                        NUILocaleManager.getString(
                            context,
                            R.string.npres_community_title_text_type4
                        )
                    binding.btnGoBoard.visibility = View.GONE
                    binding.pageControllerLayout.visibility = View.VISIBLE
                    binding.btnBackBoard.visibility = View.GONE
                }
            }
        })
    }
}
