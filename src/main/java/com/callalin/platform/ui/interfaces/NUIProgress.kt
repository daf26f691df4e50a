package com.callalin.platform.ui.interfaces

/**
 * A screen that can block input with a progress indicator while it waits.
 */
interface NUIProgress {
    fun showProgress()
    fun hideProgress()
    fun isShowingProgress(): Boolean
}
