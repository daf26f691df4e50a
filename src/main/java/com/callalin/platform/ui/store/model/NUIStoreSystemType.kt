/*
 * Lists the store system kinds as two plain constants with no values.
 */
package com.callalin.platform.ui.store.model

enum class NUIStoreSystemType {
    Universal,
    Gamania
}
