/*
 * Window helpers for full-screen display: one hides the status and navigation bars and lays
 * content out edge to edge, and the other lets content extend into display cutouts on the short
 * edges. Both act directly on the Window passed in.
 */
package com.callalin.core_ktx.core.utils

import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object NXPUIUtil {

    @JvmStatic
    fun hideSystemUI(window: Window) {
        val windowInsetsController =
            WindowInsetsControllerCompat(window, window.decorView)
        // Turning off decor fitting lets content draw where the bars were instead of being inset.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        windowInsetsController.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        // Configure the behavior of the hidden system bars
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    @JvmStatic
    fun displayCutoutModeShortEdges(window: Window) {
        val lp: WindowManager.LayoutParams = window.getAttributes()
        lp.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        // The attributes are assigned back so the window applies the new cutout mode.
        window.attributes = lp
    }

}
