package com.callalin.platform.ui.listener

/**
 * Told the text of an input view after each change.
 */
interface NUITextViewChangeListener {
    fun onTextViewChanged(sequence: CharSequence)
}
