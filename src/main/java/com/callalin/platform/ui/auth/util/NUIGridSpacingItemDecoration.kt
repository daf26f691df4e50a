/*
 * Adds spacing between login selector items in a RecyclerView shown as one column, or as two
 * columns when getOrientation reports landscape. getOrientation treats narrow screens as portrait.
 * Rows after the first get half the margin dimension on top. In two-column mode, the second item
 * of each pair also gets the full margin on its left.
 */
package com.callalin.platform.ui.auth.util

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.callalin.platform.ui.R

class NUIGridSpacingItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    companion object {
        const val PORTRAIT_SPAN_COUNT = 1
        const val LANDSCAPE_SPAN_COUNT = 2
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val orientation = getOrientation(context)
        val spanCount = if (orientation == Configuration.ORIENTATION_PORTRAIT) PORTRAIT_SPAN_COUNT else LANDSCAPE_SPAN_COUNT
        val spacing = context.resources.getDimensionPixelOffset(R.dimen.login_selector_item_margin)
        val position: Int = parent.getChildAdapterPosition(view)

        // every row after the first gets half the spacing on top
        if (position >= spanCount) {
            outRect.top = (spacing / 2)
        }

        // in two columns, the right-hand item is pushed away from the left one
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Odd positions are the right-hand column: for position 1, (1 + 1) % 2 = 0, so it gets
            // a left offset, while position 0 gives 1 and gets none.
            val columnIndex = (position + 1) % 2
            if (columnIndex == 0) {
                outRect.left = spacing
            }
        }
    }
}
