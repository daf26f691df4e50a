/*
 * Gives each market type the short raw string code it carries.
 */
package com.callalin.platform.ui.store.model

enum class NUIMarketType(val rawValue: String) {
    Google("gps"),
    One("one"),
    Samsung("sgs"),
    Apple("aas")
}
