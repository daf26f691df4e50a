/*
 * Debounces taps: each click records its uptime, and a click within clickEventDelayTime of the
 * previous one is dropped, otherwise onSwallowClick runs. Dropped clicks also reset the timer, so
 * steady rapid tapping stays ignored.
 */
package com.callalin.platform.ui.base

import android.os.SystemClock
import android.view.View

abstract class NUIClickListener : View.OnClickListener {
    companion object {
        const val MIN_DELAY_TIME = 300L
        const val DEFAULT_DELAY_TIME = 600L
    }

    private var lastClickTime: Long = 0L

    private var clickEventDelayTime: Long = MIN_DELAY_TIME

    open fun setClickEventDelayTime(millisecond: Long) {
        // Values below 300 ms are silently ignored, keeping the current window.
        if (millisecond >= MIN_DELAY_TIME)
            clickEventDelayTime = millisecond
    }

    override fun onClick(v: View) {
        val currentClickTime = SystemClock.uptimeMillis()
        val elapsedTime = currentClickTime - lastClickTime
        lastClickTime = currentClickTime

        // clicks that follow the previous one too quickly are swallowed
        if (elapsedTime <= clickEventDelayTime)
            return

        onSwallowClick(v)
    }

    protected abstract fun onSwallowClick(view: View)
}
