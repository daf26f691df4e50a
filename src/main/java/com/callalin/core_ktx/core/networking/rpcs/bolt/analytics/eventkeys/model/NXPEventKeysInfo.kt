/*
 * Carries one event's title and its key for each of three analytics vendors, and looks up a key by
 * vendor name.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model

data class NXPEventKeysInfo (
    val title: String,
    val fAKey: String,
    val nxLogKey: String,
    val adjustKey: String
) {
    companion object {
        const val FirebaseAnalyticsKey = "fAKey"
        const val NXLogKey = "nxLogKey"
        const val AdjustKey = "adjustKey"
    }

    fun getEventKeyWithVendor(vendorType: String): String {
        return run {
            // The vendor names are the companion constants, and each one equals its property's
            // name: "adjustKey" returns adjustKey, while any other string, even one differing only
            // in case, returns an empty string.
            when (vendorType) {
                NXLogKey -> nxLogKey
                FirebaseAnalyticsKey -> fAKey
                AdjustKey -> adjustKey
                else -> ""
            }
        }
    }
}
