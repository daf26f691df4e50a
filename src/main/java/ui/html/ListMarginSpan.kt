package ui.html

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

class ListMarginSpan(
        private val marginWidth: Int,
        private val indentation: Int,
        private val string: String
) : LeadingMarginSpan {
    override fun getLeadingMargin(first: Boolean): Int {
        // Same width on every line, so the wrapped lines of an item line up with its first line.
        return marginWidth
    }

    override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, first: Boolean, l: Layout) {
        val spanStart = (text as Spanned).getSpanStart(this)
        // Draw the marker only on the line where the span starts
        if (spanStart == start) {
            // The marker is drawn at the margin offset x, on the side given by dir.
            val markerX = if (dir > 0) x.toFloat() else x - p.measureText(string)
            c.drawText(string, markerX, baseline.toFloat(), p)
        }
    }
}
