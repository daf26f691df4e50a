/*
 * Mutable holder of initialization values; every field has a default and can be reassigned after
 * construction.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.model

data class NXPInitialize(
    var country: String? = "",
    var isPrivacyConsigned: Int = -1,
    var userArenaRegion: Int = 0,
    var enablePLexLogging: Boolean = false,
    var enableForcePingLogging: Boolean = false,
)
