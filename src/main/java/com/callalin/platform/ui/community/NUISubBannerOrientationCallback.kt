package com.callalin.platform.ui.community

import androidx.databinding.Observable
import androidx.recyclerview.widget.GridLayoutManager

/**
 * Keeps the sub-banner grid's span count on the view model's count for the orientation.
 */
class NUISubBannerOrientationCallback(
    private val gridLayoutManager: GridLayoutManager,
    private val viewModel: NUICommunityHomeType4ViewModel
) : Observable.OnPropertyChangedCallback() {
    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        gridLayoutManager.spanCount = viewModel.subBannerSpanCount
    }
}
