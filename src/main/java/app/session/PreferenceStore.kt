/*
 * Stores String, Long and Boolean values in the private "lorralor" SharedPreferences, through
 * typed get/put overloads or as delegated properties via getProperty. Each call finds the
 * preferences again through the current top activity. With no top activity, reads return the
 * default and writes do nothing. A read of a missing key saves the default, so later reads see
 * that value.
 */
package app.session

import android.content.Context
import android.content.SharedPreferences
import io.lorralor.android.apptest.MTKApplicationTracker
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object PreferenceStore {
    fun get(k:String, default: String): String {
        // Here the default is returned but not stored, so a later read with another default can
        // give a different result.
        val sp = sharedPreferences() ?: return default
        if (sp.contains(k)) {
            return sp.getString(k, default) ?: default
        } else {
            put(k, default)
        }
        return default
    }

    fun put(key:String, value:String) {
        // apply() updates the in-memory map at once and writes to disk in the background, so an
        // immediate get sees the new value.
        sharedPreferences()?.edit()?.putString(key, value)?.apply()
    }

    fun put(key:String, value:Long) {
        sharedPreferences()?.edit()?.putLong(key, value)?.apply()
    }

    fun put(key:String, value:Boolean) {
        sharedPreferences()?.edit()?.putBoolean(key, value)?.apply()
    }

    fun get(k:String, default: Long): Long {
        val sp = sharedPreferences() ?: return default
        if (sp.contains(k)) {
            return sp.getLong(k, default)
        } else {
            put(k, default)
        }
        return default
    }

    fun get(k:String, default: Boolean): Boolean {
        val sp = sharedPreferences() ?: return default
        if (sp.contains(k)) {
            return sp.getBoolean(k, default)
        } else {
            put(k, default)
        }
        return default
    }

    private fun currentContext(): Context? {
        return MTKApplicationTracker.getTopActivity()?.applicationContext
    }

    private fun sharedPreferences(): SharedPreferences? {
        return currentContext()?.getSharedPreferences("lorralor", Context.MODE_PRIVATE)
    }

    inline fun <reified T> getProperty(key: String, default: T): ReadWriteProperty<Any, T> {
        return object : ReadWriteProperty<Any, T> {
            override fun getValue(thisRef: Any, property: KProperty<*>): T {
                @Suppress("UNCHECKED_CAST")
                return when (T::class) {
                    String::class -> get(key, default as String) as T
                    Long::class -> get(key, default as Long) as T
                    Boolean::class -> get(key, default as Boolean) as T
                    else -> default
                }
            }

            override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
                @Suppress("UNCHECKED_CAST")
                when (T::class) {
                    String::class -> put(key, value as String)
                    Long::class -> put(key, value as Long)
                    Boolean::class -> put(key, value as Boolean)
                }
            }
        }
    }
}
