/*
 * Three interface style choices, stored in preferences as 0 SYSTEM, 1 LIGHT, 2 DARK.
 */
package com.callalin.platform.ui.util

enum class NUIUserInterfaceStyle {
    SYSTEM,
    LIGHT,
    DARK;

    companion object {
        /**
         * Unknown ints, such as -1, become LIGHT. valueOf(toInt()) round-trips.
         */
        fun valueOf(uiStyleInt: Int): NUIUserInterfaceStyle {
            return when (uiStyleInt) {
                0 -> SYSTEM
                1 -> LIGHT
                2 -> DARK
                else -> LIGHT
            }
        }
    }

    fun toInt(): Int {
        return when (this) {
            SYSTEM -> 0
            LIGHT -> 1
            DARK -> 2
        }
    }
}
