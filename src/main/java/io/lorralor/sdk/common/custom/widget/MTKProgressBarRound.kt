/*
 * A round indeterminate progress bar whose spinner drawable is chosen from two drawable sets by
 * platform, size and purpose. The init block reads the size and purpose attributes and calls
 * setUpProgressBar inside a try block, so the attributes are recycled even if setup throws.
 * setUpProgressBar can be called again after changing size or isVideoPurpose to replace the
 * drawable.
 */
package io.lorralor.sdk.common.custom.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import io.lorralor.sdk.common.util.ViewUtils
import app.res.DrawableResources as AppDrawables
import app.res.StyleableResources as StyleableRes

class MTKProgressBarRound(context: Context, attrs: AttributeSet) : ProgressBar(context, attrs) {
    /**
     * Expected to hold PB_SIZE_SMALL or PB_SIZE_LARGE; null or any other value falls through to
     * the small drawable.
     */
    var size: Int? = null
    /**
     * Matters only for the large size, where it picks the video variant.
     */
    var isVideoPurpose = false

    init {
        val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                StyleableRes.MTKProgressBarRound,
                0, 0)
        try {
            size = typedArray.getInteger(StyleableRes.MTKProgressBarRound_mtk_progress_bar_size, PB_SIZE_SMALL)
            isVideoPurpose = typedArray.getBoolean(StyleableRes.MTKProgressBarRound_mtk_progress_bar_purpose, false)
            setUpProgressBar()
        } finally {
            typedArray.recycle()
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun setUpProgressBar() {
        // The nf_ drawables are used when ViewUtils.currentPlatfrom equals the literal checked
        // here, and the mtk_ drawables otherwise; both branches map sizes the same way, so size 1
        // with isVideoPurpose true gives the large video drawable and size 5 gives the small one.
        indeterminateDrawable = if (ViewUtils.currentPlatfrom == "nexon") {
            when (size) {
                0 -> {
                    resources.getDrawable(
                        AppDrawables.nf_loading_small,
                        context.theme
                    )
                }
                1 -> {
                    if (isVideoPurpose) {
                        resources.getDrawable(
                            AppDrawables.nf_loading_large_video,
                            context.theme
                        )
                    } else {
                        resources.getDrawable(
                            AppDrawables.nf_loading_large,
                            context.theme
                        )
                    }
                }
                else -> {
                    resources.getDrawable(
                        AppDrawables.nf_loading_small,
                        context.theme
                    )
                }
            }
        } else {
                    when (size) {
                        0 -> {
                            resources.getDrawable(
                                AppDrawables.mtk_loading_small,
                                context.theme
                            )
                        }
                        1 -> {
                            if (isVideoPurpose) {
                                resources.getDrawable(
                                    AppDrawables.mtk_loading_large_video,
                                    context.theme
                                )
                            } else {
                                resources.getDrawable(
                                    AppDrawables.mtk_loading_large,
                                    context.theme
                                )
                            }
                        }
                        else -> {
                            resources.getDrawable(
                                AppDrawables.mtk_loading_small,
                                context.theme
                            )
                        }
                    }
                }
    }

    /**
     * Size codes matched by the when blocks in setUpProgressBar; PB_SIZE_SMALL is also the
     * attribute default.
     */
    companion object {
        const val PB_SIZE_SMALL = 0

        const val PB_SIZE_LARGE = 1
    }
}
