package com.callalin.platform.ui.web.interfaces

import android.view.View
import android.webkit.WebChromeClient
import com.callalin.platform.ui.web.NUIWebView

/**
 * The screen that opens and closes the windows a page asks for and shows its full-screen views.
 */
interface NUIWebChromeClientDelegate {
    /**
     * The new window, or null when none can be opened.
     */
    fun createWindow(): NUIWebView?

    fun closeWindow()

    fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?)

    fun onHideCustomView(view: View, callback: WebChromeClient.CustomViewCallback?)
}
