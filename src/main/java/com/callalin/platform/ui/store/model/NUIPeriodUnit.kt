package com.callalin.platform.ui.store.model

/** The unit of a period; valueOfPrefix reads the letter of an ISO 8601 period (Y, M, W, D). */
enum class NUIPeriodUnit {
    Day, Week, Month, Year;

    companion object {
        fun valueOfPrefix(prefix: String): NUIPeriodUnit = entries.first { it.name.startsWith(prefix, ignoreCase = true) }
    }
}
