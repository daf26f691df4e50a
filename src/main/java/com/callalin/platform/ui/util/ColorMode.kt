package com.callalin.platform.ui.util

/**
 * Private to this file, so no other file can refer to these values.
 */
private enum class ColorMode {
    LIGHT, DARK, DAY_NIGHT
}
