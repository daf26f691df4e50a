package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.preference.NXToyCommonPreferenceController

interface NXPIOCacheable : NXPCacheable {
    /**
     * The getter runs on every access and returns the shared singleton instead of storing one.
     */
    val preferenceController: NXToyCommonPreferenceController get() = NXToyCommonPreferenceController.getInstance()
}
