package com.callalin.platform.ui.web.interfaces

/**
 * Told the URI of the file the user chose for a page, or null.
 */
fun interface NUIFileChooserListener {
    fun onReceiveResult(result: String?)
}
