package com.callalin.platform.stat.analytics.feature.systemsnapshot

import android.os.Build

/**
 * The app's locale and the kind of device sent with each log, and whether the game's settings let
 * system snapshots (device information logs) be sent.
 */
object NPASystemInfo {
    @Volatile
    var appLocale: String? = null

    @Volatile
    var isSystemSnapshotOn = false

    /**
     * "1" on an emulator, "0" on a device.
     */
    val emulatorType: String
        get() = if (Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("ranchu") ||
            Build.HARDWARE.contains("goldfish")) "1" else "0"

    @JvmStatic
    fun getInstance() = this
}
