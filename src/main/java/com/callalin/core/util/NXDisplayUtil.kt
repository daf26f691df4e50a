package com.callalin.core.util

import android.content.Context
import android.util.TypedValue

object NXDisplayUtil {
    /**
     * dp in pixels on the context's display.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}
