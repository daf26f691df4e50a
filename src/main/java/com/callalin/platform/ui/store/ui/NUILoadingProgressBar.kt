/*
 * Shows a large spinner over an activity's content and blocks touches on its window until it is
 * hidden. show builds a full-screen RelativeLayout overlay on first use and adds it to the
 * activity, and hide detaches it and resets the state. Both post their work to the main handler,
 * so they run on the UI thread in the order they were called. The three fields are set together by
 * createProgressBar and cleared together by hide, and a null progressbar means no overlay is
 * attached.
 */
package com.callalin.platform.ui.store.ui

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.callalin.core.util.NXActivityUtil

class NUILoadingProgressBar {
    private var progressbar: ProgressBar? = null
    private var window: Window? = null
    private var progressLayout: RelativeLayout? = null

    /**
     * Returns null and leaves every field unchanged when activity is null; otherwise the overlay
     * is attached and the window is remembered for touch-flag handling.
     */
    private fun createProgressBar(activity: Activity?): ProgressBar? {
        if (activity == null) {
            return null
        }

        val progressbar = ProgressBar(activity, null, android.R.attr.progressBarStyleLarge)
        progressbar.isIndeterminate = false
        this.progressbar = progressbar

        val progressLayout = RelativeLayout(activity)
        progressLayout.gravity = Gravity.CENTER
        progressLayout.addView(progressbar)
        this.progressLayout = progressLayout

        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // addContentView stacks the overlay above the existing content, and MATCH_PARENT stretches
        // it over the whole content area.
        activity.addContentView(progressLayout, layoutParams)

        window = activity.window
        return progressbar
    }

    fun hide() {
        NXActivityUtil.getMainHandler().post(
                Runnable {
                    // With no overlay attached, for example a second hide in a row, nothing is
                    // removed and the window flag is left as is.
                    if (progressbar == null) {
                        return@Runnable
                    }
                    progressbar?.visibility = View.GONE
                    progressLayout?.removeView(progressbar)
                    val parent = progressLayout?.parent
                    (parent as ViewManager).removeView(progressLayout)
                    // Undoes the touch block set in show, and the nulled fields make the next show
                    // build a fresh overlay.
                    window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    window = null
                    progressbar = null
                    progressLayout = null
                })
    }

    /**
     * When an overlay already exists, the activity argument is ignored and only the flag and
     * visibility are set again, so repeated calls do not stack overlays.
     */
    fun show(activity: Activity?) {
        NXActivityUtil.getMainHandler().post(
                Runnable {
                    if (progressbar == null) {
                        progressbar = createProgressBar(activity)
                        if (progressbar == null) {
                            return@Runnable
                        }
                    }
                    window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    progressbar?.visibility = View.VISIBLE
                })
    }
}
