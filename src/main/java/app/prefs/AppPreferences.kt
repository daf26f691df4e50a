/*
 * Keeps String, Long and Boolean values in a private shared-preferences file, reached through the
 * application context of the tracker's top activity. A get on a missing key writes the default
 * back, so the first read persists it. With no context, reads return the default and writes do
 * nothing. PreferenceDelegate sends property access to these overloads by the class that
 * getProperty captures.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import io.lorralor.android.apptest.MTKApplicationTracker
import kotlin.reflect.KClass
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object AppPreferences {
    private fun getPreferences() = getAppContext()?.getSharedPreferences("lorralor", Context.MODE_PRIVATE)

    fun get(key: String, defaultValue: String): String {
        // A missing key gets defaultValue stored via asynchronous apply, and that same default is
        // returned; a stored null string also falls back to the default.
        getPreferences()?.let { return if(!it.contains(key)) { put(key, defaultValue); defaultValue} else{ it.getString(key, defaultValue) ?: defaultValue } } ?: return defaultValue
    }

    fun get(key: String, defaultValue: Long): Long{
        getPreferences()?.let { return  if(!it.contains(key)) { put(key, defaultValue); defaultValue} else it.getLong(key, defaultValue) } ?:return defaultValue
    }

    fun get(key: String, defaultValue: Boolean): Boolean{
        getPreferences()?.let { return  if(!it.contains(key)) { put(key, defaultValue); defaultValue} else it.getBoolean(key, defaultValue) } ?: return defaultValue
    }

    /**
     * Null while no activity is tracked, which is when every read returns its default.
     */
    private fun getAppContext(): Context? = MTKApplicationTracker.topActivity?.applicationContext

    fun put(key: String, value: String) {
        getPreferences()?.edit()?.putString(key, value)?.apply()
    }

    fun put(key: String, value: Long){
          getPreferences()?.edit()?.putLong(key, value)?.apply()
    }

    fun put(key: String, value: Boolean){
        getPreferences()?.edit()?.putBoolean(key, value)?.apply()
    }

    /**
     * T::class is captured at the call site so the delegate can choose an overload;
     * getProperty("x", 5L) passes Long::class.
     */
    inline fun <reified T> getProperty(key: String, defaultValue: T): ReadWriteProperty<Any, T?> = PreferenceDelegate<T>(key, defaultValue, T::class)

    class PreferenceDelegate<T>(val key: String, val defaultValue: T, val type:KClass<*>): ReadWriteProperty<Any, T?>{
        override fun getValue(thisRef: Any, property: KProperty<*>): T? {
            // Other types are neither read nor stored; defaultValue is returned as is.
            return when(type){
                String::class -> get(key, defaultValue as String) as T
                Long::class -> get(key, defaultValue as Long) as T
                Boolean::class -> get(key, defaultValue as Boolean) as T
                else -> defaultValue
            }
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
            // Null removes the key, so the next read stores and returns defaultValue again.
            if (value == null) { getPreferences()?.edit()?.remove(key)?.apply(); return }
            when(type) {
                String::class -> put(key, value as String)
                Long::class -> put(key, value as Long)
                Boolean::class -> put(key, value as Boolean)
                else -> null
            }
        }
    }
}
