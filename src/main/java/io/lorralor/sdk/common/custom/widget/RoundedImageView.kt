/*
 * Draws an image clipped to a rounded rectangle with cornerRadius in pixels. It clips both through
 * the view outline and by clipping the canvas path in onDraw. The radius comes from the
 * cornerRadius styled attribute and defaults to 0, which gives square corners.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import app.res.StyleableResources as StyleableRes

class RoundedImageView : AppCompatImageView {

    var cornerRadius: Float = 0f
        set(value) {
            // Equal values return early, so an XML radius of 0 never triggers a second outline
            // update beyond the one in the constructor.
            if (field == value) return
            field = value
            updateOutline()
        }

    private val path = Path()
    private val rect = RectF()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        updateOutline()
        context.theme.obtainStyledAttributes(attrs, StyleableRes.RoundedImageView, 0, 0).apply {
            cornerRadius = getDimension(StyleableRes.RoundedImageView_cornerRadius, 0f)
            recycle()
        }
    }

    private fun updateOutline() {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                // The provider reads cornerRadius and the view's size each time the outline is
                // computed, so later radius changes are picked up.
                outline?.setRoundRect(0, 0, view!!.width, view.height , cornerRadius)
            }
        }
        clipToOutline = true
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
