package com.callalin.platform.ui.web.interfaces

/**
 * Tells the chrome client whether the screen holding the web view was dismissed, so that no
 * alert of its page opens after.
 */
fun interface NUIWebChromeClientContainerChecker {
    fun didDismiss(): Boolean
}
