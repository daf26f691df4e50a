/*
 * Keeps livestream settings in the private "Livestream" SharedPreferences file through typed
 * getValue and setValue overloads. initialize must run first. Until then the preference field is
 * null, every getter returns its default and every setter writes nothing. A Double is stored as
 * its raw 64-bit pattern in a long slot, so it must be read back with the Double getter.
 */
package com.callalin.platform.inface.livestream

import android.content.Context
import android.content.SharedPreferences

object NXPUserPreference {
    private var preference: SharedPreferences? = null

    fun getValue(key: String, defValue: Int): Int {
        preference?.let {
            return it.getInt(key, defValue)
        }
        return defValue
    }

    fun setValue(key: String, value: Int) {
        setPreference(key, value)
    }

    fun setValue(key: String, value: Long) {
        setPreference(key, value)
    }

    fun getValue(key: String, defValue: Double): Double {
        preference?.let {
            // The default goes in as its bit pattern too; example: after setValue(k, 1.5),
            // getValue(k, 0L) returns the pattern, not 1 or 1.5.
            return Double.fromBits(it.getLong(key, defValue.toRawBits()))
        }
        return defValue
    }

    fun setValue(key: String, value: Double) {
        setPreference(key, value)
    }
    fun setValue(key: String, value: String) {
        setPreference(key, value)
    }

    fun getValue(key: String, defValue: String): String {
        preference?.let {
            // The default passed to getString is non-null, so the stored string or defValue comes
            // back.
            return it.getString(key, defValue)!!
        }
        return defValue
    }

    fun getValue(key: String, defValue: Long): Long {
        preference?.let {
            return it.getLong(key, defValue)
        }
        return defValue
    }

    /**
     * Synchronized so that writes from different threads build and write their edits one at a
     * time.
     */
    @Synchronized
    private fun <T> setPreference(key: String, value: T) {
        preference?.let {
            val editor = it.edit()

            // A type with no branch, e.g. a List, returns before anything is written.
            when (value) {
                is String -> editor.putString(key, value as String)
                is Int -> editor.putInt(key, value as Int)
                is Long -> editor.putLong(key, value as Long)
                is Float -> editor.putFloat(key, value as Float)
                is Boolean -> editor.putBoolean(key, value as Boolean)
                is Double -> editor.putLong(key, (value as Double).toRawBits())
                else -> return
            }

            editor.commit()
            editor.apply()
        }

    }

    /**
     * Calling again only replaces the handle with one for the same named file.
     */
    fun initialize(context: Context) {
        val sharedPref: SharedPreferences =
            context.getSharedPreferences("Livestream", Context.MODE_PRIVATE)
        preference = sharedPref
    }
}
