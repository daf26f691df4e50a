/*
 * Enum of three color modes: light, dark and day-night.
 */
package com.callalin.platform.ui.util

internal enum class ColorMode {
    LIGHT, DARK, DAY_NIGHT
}
