package com.callalin.platform.ui.util

import androidx.recyclerview.widget.RecyclerView

/** Adapters that bindings call on this module's views. */
object NUIBindingAdapter {
    /**
     * Draws dividerResourceId under each item (under the last one too when useLastDivider). A
     * rebind replaces the divider set before instead of adding a second one.
     */
    @JvmStatic
    fun setItemDecoration(recyclerView: RecyclerView, dividerResourceId: Int, useLastDivider: Boolean) {
        for (i in recyclerView.itemDecorationCount - 1 downTo 0) {
            if (recyclerView.getItemDecorationAt(i) is NUISimpleDivideDecorator) recyclerView.removeItemDecorationAt(i)
        }
        recyclerView.addItemDecoration(NUISimpleDivideDecorator(recyclerView.context, dividerResourceId, useLastDivider))
    }
}
