package com.callalin.core_ktx.core.extensions

import android.content.res.Resources

/**
 * This many dp in pixels, by the display's density.
 */
fun Float.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density
