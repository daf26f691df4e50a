package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.preference.NXToyCommonPreferenceController

interface NXPIOCacheable : NXPCacheable {
    /**
     * Runs on every call and returns the shared singleton instead of storing one.
     */
    fun getPreferenceController(): NXToyCommonPreferenceController = NXToyCommonPreferenceController.getInstance()
}
