/*
 * Keeps two string settings, a store UUID and a license key, in a private SharedPreferences file
 * through a small inner wrapper. initialize must run before any other call: until then preference
 * is null, both getters return an empty string and both setters return false.
 */
package com.callalin.core_ktx.store

import android.content.Context

internal object NXPStorePreference {
    private const val UUID_KEY = "com.callalin.platform.store.internal.uuid"
    private const val ONESTORE_LICENSE_KEY =
        "com.callalin.platform.store.internal.ONESTORE_LICENSE"

    /**
     * An empty result means either that nothing was saved yet or that initialize has not run.
     */
    val uuid : String
        get() = preference?.getString(UUID_KEY, "") ?: ""

    val licenseKeyForOneStore : String
        get() = preference?.getString(ONESTORE_LICENSE_KEY, "") ?: ""

    private var preference: StorePreference? = null


    fun initialize(context: Context) {
        preference = StorePreference(context)
    }

    fun setUUID(uuid: String) =
        preference?.putString(UUID_KEY, uuid) ?: false

    fun setLicenseKeyForOneStore(licenseKey: String) =
        preference?.putString(ONESTORE_LICENSE_KEY, licenseKey) ?: false

    private class StorePreference(context : Context) {
        private val preference = context.getSharedPreferences("com.callalin.platform.store.internal.preferences.APP_SETTINGS", Context.MODE_PRIVATE)

        fun getString(key: String, defaultValue: String? = null) =
            preference.getString(key, defaultValue)

        fun putString(key: String, value: String?) : Boolean {

            // A null or empty value is refused and leaves any stored value unchanged. Non-empty
            // values are written synchronously with commit, whose result is returned.
            if (value.isNullOrEmpty()) return false

            return preference.edit().putString(key, value).commit()
        }


    }
}
