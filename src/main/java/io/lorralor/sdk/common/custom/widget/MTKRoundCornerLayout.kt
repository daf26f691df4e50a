/*
 * A LinearLayout that draws its own rounded, bordered background and can swap its children for a
 * centred spinner while busy. The constructor reads the style attributes into fields and then
 * calls applyBorder, which rebuilds the background from those fields. The colour setters change
 * one field and call applyBorder again. When hasLoading is set, the first applyBorder call creates
 * and adds the spinner and later calls only restyle it, so the loading methods depend on that
 * first call.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import io.lorralor.sdk.common.util.ViewUtils
import app.res.ColorResources as ColorRes
import app.res.DimenResources as DimenRes
import app.res.StyleableResources as StyleableRes

open class MTKRoundCornerLayout : LinearLayout {

    var progressBar: ProgressBar? = null

    var hasRipple = false
    var hasLoading = false
    var onlyTopRound = false
    var backgroundColor: Int? = null
    var borderWidth = 0f
    var borderColor: Int? = null
    var cornerR = 0f

    constructor(context : Context,attrs : AttributeSet?) :super(context,attrs) {
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, StyleableRes.MTKRoundCornerLayout, 0, 0)

            hasRipple = typedArray.getBoolean(StyleableRes.MTKRoundCornerLayout_mtk_add_ripple, false)

            hasLoading = typedArray.getBoolean(StyleableRes.MTKRoundCornerLayout_mtk_add_loading, false)

            onlyTopRound = typedArray.getBoolean(StyleableRes.MTKRoundCornerLayout_mtk_only_top_round, false)

            backgroundColor = typedArray.getColor(StyleableRes.MTKRoundCornerLayout_mtk_background_color, context.getColor(ColorRes.mtk_common_primaryColor))

            // Read as a plain float, not a dimension, and later cut to whole pixels for the
            // stroke, so 2.7 gives a 2 px border.
            borderWidth = typedArray.getFloat(StyleableRes.MTKRoundCornerLayout_mtk_border_width, 0f)

            borderColor = typedArray.getColor(StyleableRes.MTKRoundCornerLayout_mtk_border_color, context.getColor(ColorRes.mtk_common_transparent))

            // The attribute holds a dimension resource id, defaulting to corner3, which is
            // resolved here to pixels.
            cornerR = resources.getDimension(
                    typedArray.getResourceId(
                        StyleableRes.MTKRoundCornerLayout_mtk_corner_radius,
                        DimenRes.corner3
                    )
                )

            typedArray.recycle()

            // Reached only when attributes are present, which is how borderColor gets a value
            // before it is unwrapped.
            applyBorder(borderColor!!, borderWidth)
        }


    }

    private fun applyBorder(borderColor: Int, borderWidth: Float) {
        val myColorList = ColorStateList.valueOf(context.getColor(ColorRes.mtk_common_baseGrayColor))
        val drawable = GradientDrawable()

        drawable.setStroke(borderWidth.toInt(), borderColor)

        if(backgroundColor != null) drawable.setColor(backgroundColor!!)

        if(onlyTopRound) {
            // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the top two corners are rounded.
            drawable.cornerRadii =
                floatArrayOf(cornerR, cornerR, cornerR, cornerR, 0f, 0f, 0f, 0f)
        } else {
            drawable.cornerRadius = cornerR
        }

        if(hasRipple) {
            // With no mask, the ripple is bounded by the rounded drawable's shape.
            background = RippleDrawable(myColorList, drawable, null)
            isHapticFeedbackEnabled = true
        } else {
            background = drawable
        }

        if(hasLoading) {
            val existing = progressBar
            // Reusing the existing spinner lets the colour setters call applyBorder again without
            // adding a second spinner.
            progressBar = existing ?: ProgressBar(context)
            val pos = ViewUtils.convertDpToPixel(context, 24F).toInt()
            val params = LayoutParams(pos, pos)
            params.gravity = Gravity.CENTER
            // A light spinner is used on the primary background colour and the base text colour on
            // any other background.
            if(backgroundColor == context.getColor(ColorRes.mtk_common_primaryColor))
                progressBar?.indeterminateTintList = ColorStateList.valueOf(context.getColor(ColorRes.mtk_common_lightTextColor))
            else
                progressBar?.indeterminateTintList = ColorStateList.valueOf(context.getColor(ColorRes.mtk_common_baseTextColor))
            progressBar?.layoutParams = params
            if (existing == null) {
                progressBar?.visibility = View.GONE

                addView(progressBar)
            }
        }
    }

    fun changeBGColorTo(color: Int) {
        backgroundColor = color
        applyBorder(borderColor!!, borderWidth)
    }

    fun changeBorderColorTo(color: Int) {
        borderColor = color
        applyBorder(borderColor!!, borderWidth)
    }

    fun hideLoadingIndicator() {
        if (hasLoading) {
            Handler(Looper.getMainLooper()).post {
                // Returns early if the spinner is already hidden; otherwise every child, the
                // spinner included, is made visible first and the spinner is hidden last, so this
                // order leaves only the spinner gone.
                if (progressBar?.visibility == View.GONE) return@post
                for (i in 0 until childCount) {
                    getChildAt(i).visibility = View.VISIBLE
                }
                this.isEnabled = true
                progressBar?.visibility = View.GONE
            }
        }
    }

    fun showLoadingIndicator() {
        if (hasLoading) {
            Handler(Looper.getMainLooper()).post {
                // Mirrors hideLoadingIndicator: every child, the spinner among them, is hidden and
                // the layout is disabled, then the spinner alone is shown.
                if (progressBar?.visibility == View.VISIBLE) return@post
                for (i in 0 until childCount) {
                    getChildAt(i).visibility = View.GONE
                }
                this.isEnabled = false
                progressBar?.visibility = View.VISIBLE
            }
        }
    }
}
