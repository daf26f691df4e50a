/*
 * Full-screen overlay made of a translucent themed ConstraintLayout with a centered indeterminate
 * spinner, all built in code in init.
 */
package com.callalin.platform.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils

import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.getAttributeData

/**
 * [NUIProgressBar]
 * Activity 전반적으로 UI blocking 시키는 컴포넌트로 간주한다.
 * ## default 클릭 및 포커싱 을 true
 */
class NUIProgressBar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        isClickable = true
        // Being clickable and focusable, the overlay takes touches and focus so views beneath do
        // not get them.
        isFocusable = true

        // The theme attribute color keeps its RGB below while its alpha byte becomes 77 of 255.
        val backgroundColor = getAttributeData(context, R.attr.toyColorSecondaryHigh)
        // 약 30% 불투명도
        setBackgroundColor(ColorUtils.setAlphaComponent(backgroundColor, 77))
        val progressBar = ProgressBar(context).apply {
            // Binding all four edges to the parent centres the wrap-content spinner both ways.
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topToTop = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }

            val progressBarIcon = ResourcesCompat.getDrawable(resources, R.drawable.nx_progress_big_icon, null)
            // Replaces the default spinner drawable; a null theme loads it without theme
            // attributes.
            indeterminateDrawable = progressBarIcon
        }
        addView(progressBar)
    }
}
