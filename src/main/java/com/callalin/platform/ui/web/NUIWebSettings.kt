/*
 * Holds the margins and a tag for a web view.
 */
package com.callalin.platform.ui.web

import android.graphics.Rect

data class NUIWebSettings(
    var margins: Rect = Rect(),
    var tag: String = "DefaultWeb"
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NUIWebSettings) return false
        if (margins != other.margins) return false
        return tag == other.tag
    }

    /**
     * Tag hash plus 31 times margins hash, using the same two fields as equals.
     */
    override fun hashCode(): Int {
        val _hashCode = margins.hashCode()
        val _tempHash: Int = tag.hashCode()
        return _tempHash + _hashCode * 31
    }
}
