/*
 * Draws grid lines over the children of a RecyclerView laid out by a GridLayoutManager, so
 * neighbouring cells share a single line. Each child's rectangle is widened by its margins. Every
 * cell then gets a right and a bottom line, while only the first column adds a left line and only
 * the first row adds a top line. Other layout managers get no lines.
 */
package com.callalin.platform.ui.plate.view

import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class NUIPlateDecoration(private val border: Border) : RecyclerView.ItemDecoration() {

    data class Border(
        @ColorInt val color: Int,
        @Px val thickness: Float
    )

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)

        /**
         * Rows and columns come from the span count, so nothing is drawn without a grid layout
         * manager.
         */
        val gridLayoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val spanCount = gridLayoutManager.spanCount

        /**
         * A new stroke paint is built on every draw pass from the configured color and thickness.
         */
        val paint = Paint().apply {
            color = border.color
            strokeWidth = border.thickness
            style = Paint.Style.STROKE
        }

        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val params = view.layoutParams as RecyclerView.LayoutParams

            // Edges include the margins, so lines sit on the outer bounds of each cell.
            val left = view.left - params.leftMargin.toFloat()
            val right = view.right + params.rightMargin.toFloat()
            val top = view.top - params.topMargin.toFloat()
            val bottom = view.bottom + params.bottomMargin.toFloat()

            // 아이템의 위치를 기반으로 각 행과 열의 번호를 계산
            val position = parent.getChildAdapterPosition(view)
            // Example: with spanCount 3, position 7 gives column 1 and row 2, so that cell draws
            // only its right and bottom lines.
            val column = position % spanCount
            val row = position / spanCount

            // 왼쪽 테두리는 첫 번째 열에 있는 아이템에만 그립니다.
            if (column == 0) {
                canvas.drawLine(left, top, left, bottom, paint)
            }
            // 위쪽 테두리는 첫 번째 행에 있는 아이템에만 그립니다.
            if (row == 0) {
                canvas.drawLine(left, top, right, top, paint)
            }
            // 오른쪽 테두리는 모든 아이템에 그립니다.
            canvas.drawLine(right, top, right, bottom, paint)
            // 아래쪽 테두리는 모든 아이템에 그립니다.
            canvas.drawLine(left, bottom, right, bottom, paint)
        }
    }

}
