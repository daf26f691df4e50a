package com.callalin.platform.ui.interfaces

import android.app.Fragment

/**
 * The screen that moves between the fragments of a flow: forward, back, out; and its header's
 * back button and title.
 */
interface NUINavigation {
    fun navigate(fragment: Fragment, addToBackStack: Boolean = true)

    fun back(sender: Fragment)

    fun close(sender: Fragment)

    fun getBackButtonVisibility(): Int

    fun setBackButtonVisibility(value: Int)

    fun getNavigationTitle(): String

    fun setNavigationTitle(value: String)
}
