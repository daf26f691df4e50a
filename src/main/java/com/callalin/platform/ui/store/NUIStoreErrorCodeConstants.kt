/*
 * Enumerates store error kinds, each paired with a fixed integer code.
 */
package com.callalin.platform.ui.store

internal enum class NUIStoreErrorCodeConstants(val rawValue: Int) {
    InitializeFailed(100050),
    UserSettingFailed(100051),
    LibraryNotFound(100052),
    NotSupport(100060),
}
