package com.callalin.platform.ui.auth.ial.interfaces

/**
 * Told the platform type that became the user's primary platform.
 */
fun interface NUIPrimaryPlatformChangeObserver {
    fun onChange(primaryPlatformType: String)
}
