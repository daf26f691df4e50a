/*
 * Lists vendor kinds as plain constants, with UNKNOWN declared first.
 */
package com.callalin.platform.ui.store.model

enum class NUIVendorType {
    UNKNOWN,
    GOOGLE,
    ONE,
    SAMSUNG,
    AppStore
}
