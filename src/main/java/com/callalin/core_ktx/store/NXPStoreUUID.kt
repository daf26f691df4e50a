/*
 * Supplies one store UUID per process. The companion's uuid is computed once, on first use of the
 * companion. It reuses the UUID saved in NXPStorePreference, or creates a random one and saves it.
 * If NXPStorePreference is not initialized, nothing is read or saved, so each process gets a fresh
 * random UUID.
 */
package com.callalin.core_ktx.store

import com.callalin.core_ktx.core.log.ToyLog
import java.util.UUID

internal class NXPStoreUUID {
    companion object {

        val uuid : String = NXPStoreUUID().getNexonStoreUUID().also {
            ToyLog.dd("storeUUID:$it")
        }

    }

    private fun getNexonStoreUUID(): String {
        val uuid : String? = getPreferenceUUID()

        // An existing UUID is written back unchanged. Only a new one changes the stored value.
        return if (uuid != null) {
            save(uuid)
            uuid
        } else {
            val newUUID = getRandomUUID()
            save(newUUID)
            newUUID
        }
    }

    private fun getPreferenceUUID() : String? {
        val uuid = NXPStorePreference.uuid
        return if (uuid == "")  {
            null
        } else {
            ToyLog.dd("get storeUUID form Preference.")
            uuid
        }
    }

    private fun getRandomUUID() : String {
        ToyLog.dd("create storeUUID.")
        return UUID.randomUUID().toString()
    }

    private fun save(uuid: String) {
        // Both callers pass non-empty values, and the preference layer would refuse an empty one
        // anyway.
        if (uuid.count() > 0) {

            val result = setValue(uuid)

            ToyLog.dd("Save StoreUUID for Preference. result:$result")
        }
    }

    private fun setValue(value : String) = NXPStorePreference.setUUID(value)
}
