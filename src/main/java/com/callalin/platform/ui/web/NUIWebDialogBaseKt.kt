/*
 * Returns the last-added child as an NUIWebView; the cast fails otherwise.
 */
package com.callalin.platform.ui.web

import android.widget.FrameLayout

internal fun FrameLayout.getChild(): NUIWebView = getChildAt(childCount - 1) as NUIWebView
