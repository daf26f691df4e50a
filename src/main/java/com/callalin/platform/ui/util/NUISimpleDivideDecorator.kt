/*
 * A RecyclerView decoration that draws a drawable just below each visible child after the children
 * are drawn, spanning the list's width inside its horizontal padding. The drawable loads lazily on
 * the first draw, and nothing is drawn if it can't be loaded. useLastDivider decides whether the
 * last visible child also gets one.
 */
package com.callalin.platform.ui.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

@SuppressLint("UseCompatLoadingForDrawables")
internal class NUISimpleDivideDecorator(
    val context: Context,
    private val dividerResourceId: Int,
    private val useLastDivider: Boolean = true
) : RecyclerView.ItemDecoration() {

    private val mDivider: Drawable? by lazy {
        ContextCompat.getDrawable(context, dividerResourceId)
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = mDivider ?: return
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        // Index of the last child that gets a divider; the last child is skipped unless useLastDivider
        val childCount = parent.childCount -
                if (useLastDivider) 1
                else 2

        // The range is inclusive; e.g. with 5 children, true gives 0..4 (all five) and false gives
        // 0..3, and with no children and true the range 0..-1 is empty.
        for (i in 0..childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The top sits below the child's bottom margin, and the height comes from the
            // drawable's intrinsic height.
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider.intrinsicHeight

            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
    }
}
