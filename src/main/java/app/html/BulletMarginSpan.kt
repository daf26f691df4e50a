package app.html

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

/**
 * A LeadingMarginSpan that draws the marker of a bullet point or numbered list item
 * on the first line of the item.
 */
internal class BulletMarginSpan(
        private val margin: Int,
        private val level: Int,
        private val marker: String
) : LeadingMarginSpan {

    override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
                                   text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout) {

        // The marker belongs only to the line where the item's span starts, so wrapped lines get
        // the margin with no marker.
        val isFirstLine = (text as Spanned).getSpanStart(this) == start
        if (isFirstLine) {
            val markerX = if (dir > 0) x.toFloat() else x - p.measureText(marker)
            c.drawText(marker, markerX, baseline.toFloat(), p)
        }
    }

    /**
     * Returning the same margin for every line keeps wrapped text aligned under the first line.
     */
    override fun getLeadingMargin(first: Boolean): Int {
        return margin
    }
}
