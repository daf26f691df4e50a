/*
 * Names the three layout modes a web dialog can use.
 */
package com.callalin.platform.ui.web

internal enum class NUIWebDialogUIMode {
    DEFAULT,
    FLOATING,
    BOTTOM_TOOL_BAR
}
