/*
 * Supplies the common values attached to log entries: the user agent and device ids come from the
 * shared common preferences, the service id and server environment come from the application
 * config, and the user id comes from the current session. userAgent is read once and then cached.
 * The other values are read again on each access. Each preference read falls back to "" when the
 * preference object or its key is missing.
 */
package com.callalin.core_ktx.core.log

import android.content.SharedPreferences

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager

object NXPLogBaseData {

    internal val commonPreference: SharedPreferences? by lazy {
        NXToyCommonPreferenceController.getInstance().preference
    }

    @JvmStatic
    val userAgent: String by lazy { commonPreference?.getString("userAgent", "")?:"" }

    @JvmStatic
    val uuid: String
        get() { return commonPreference?.getString("uuid", "")?:"" }

    @JvmStatic
    val uuid2: String
        get() { return commonPreference?.getString("uuid2", "")?:"" }

    @JvmStatic
    val serviceId: String
        get() { return NXPApplicationConfigManager.getInstance().serviceId }

    @JvmStatic
    val userId: String
        get() { return NXToySessionManager.getInstance().validSession?.userId ?: "0" }

    @JvmStatic
    val plexIndexPatternKey: String
        get() {
            // For example, Alpha gives "dev-toy.sdk.aos", and any environment not listed gets no
            // prefix, giving "toy.sdk.aos".
            val prefix = when (NXPApplicationConfigManager.getInstance().serverEnvironment) {
                NXPApplicationConfigInterface.ServerEnvironment.Alpha -> "dev-"
                NXPApplicationConfigInterface.ServerEnvironment.QA -> "test-"
                NXPApplicationConfigInterface.ServerEnvironment.Pre -> "pre-"
                else -> ""
            }

            return "${prefix}toy.sdk.aos"
        }
}
