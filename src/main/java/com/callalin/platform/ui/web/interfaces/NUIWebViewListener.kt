package com.callalin.platform.ui.web.interfaces

import com.callalin.platform.ui.model.NUIError

/**
 * Follows a web view's page loads.
 */
interface NUIWebViewListener {
    fun onStartedLoading(url: String?)

    fun onFinishedLoading(url: String?)

    fun onReceivedError(url: String?, result: NUIError?)
}
