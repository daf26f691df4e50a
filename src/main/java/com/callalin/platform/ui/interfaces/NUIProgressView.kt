/*
 * Implements the progress contract by toggling one view's visibility; hiding uses GONE, so the
 * view also gives up its layout space.
 */
package com.callalin.platform.ui.interfaces

import android.view.View

interface NUIProgressView<T : View> : NUIProgress {
    val progressView: T

    override fun showProgress() {
        progressView.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressView.visibility = View.GONE
    }

    override fun isShowingProgress(): Boolean {
        return progressView.isShown
    }
}
