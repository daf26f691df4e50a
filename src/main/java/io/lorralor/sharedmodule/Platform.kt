/*
 * Android implementation of the device, storage and networking helpers that shared code calls
 * through one object. Device facts are read once, when the object is first used, and `version` is
 * overwritten by `init`. Most methods take `context` as `Any?` and return null, return an empty
 * result or do nothing when it is not an Android `Context`. The storage methods read and write
 * string values and Gson-encoded maps in `SharedPreferences` files chosen by the caller, and the
 * login-attempt pair uses a fixed file with a ten-minute window.
 */
package io.lorralor.sharedmodule

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import app.callback.Callback0
import app.network.CloudCalls
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.random.Random
import kotlinx.datetime.Clock

object Platform {
    val isAndroid: Boolean
        get() = true
    
    val system: String
        get() = "android"
    
    /**
     * These vals are computed once when the object initialises, so later changes to the locale or
     * time zone are not seen.
     */
    val platform: String = "Android ${android.os.Build.VERSION.SDK_INT}"
    
    val systemTimeZone: String = TimeZone.getDefault().id
    
    val systemCountryCode: String? = java.util.Locale.getDefault().country
    
    /**
     * The name is always in English, so a country code of "DE" gives "Germany" whatever the device
     * language is.
     */
    val systemCountryName: String = run {
        val code = systemCountryCode
        if (code.isNullOrEmpty()) "Unknown"
        else {
            val locale = Locale("en", code)
            locale.getDisplayCountry(Locale("en", "US")) ?: "Unknown"
        }
    }
    
    val locale: String = java.util.Locale.getDefault().language
    
    val fullLocale: String = java.util.Locale.getDefault().toString()
    
    val osVersion: String = android.os.Build.VERSION.RELEASE
    
    val modelName: String = android.os.Build.MODEL
    
    // Replaced by the app's version name and code once init() has run
    var version: String = "unknown" joinVersion today()
        /**
         * Until `init` runs this holds "unknown/" followed by today's date as yyyyMMdd.
         */
        private set

    @Throws(PackageManager.NameNotFoundException::class)
    private fun packageInfo(context: Any?) : PackageInfo? {
        // Gives null for a non-Context, while a missing package still throws the declared
        // exception.
        return (context as? Context)?.run { this.packageManager.getPackageInfo(this.packageName, 0) }
    }

    /**
     * Formats with the default locale and the current default time zone.
     */
    private fun today() = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Calendar.getInstance().time)

    private fun PackageInfo.versionCodeString(): String = longVersionCode.toString()

    /**
     * For example, "2.3.1" joinVersion "57" gives "2.3.1/57".
     */
    private infix fun String.joinVersion(other: String): String = "$this/$other"

    @Throws(PackageManager.NameNotFoundException::class)
    fun init(context: Any?) {
        // Each of the two lines queries `PackageManager` separately. For a non-Context both fall
        // back, giving "unknown/" plus the date.
        val versionName = packageInfo(context)?.versionName ?: "unknown"
        val versionCode: String = packageInfo(context)?.versionCodeString() ?: today()

        version = versionName joinVersion versionCode
    }

    fun getRandomGenerator() : Random {
        // Below API 33 the seed is the current millisecond, so generators created in the same
        // millisecond yield the same sequence.
        return if(Build.VERSION.SDK_INT < 33) {
            Random(System.currentTimeMillis())
        }
        else {
            Random.Default
        }
    }

    /**
     * For example, "US" becomes "android_US".
     */
    fun getOSPrefix(code: String) : String = "android_${code}"

    private var libsodiumAvailable: Boolean? = null
    val useLibsodium: Boolean
        get() {
            if (libsodiumAvailable == null) {
                // The lookup runs on the first read only. Any `Throwable`, including linkage
                // errors, is cached as false.
                libsodiumAvailable = try {
                    // Check if libsodium library is available
                    Class.forName("com.ionspin.kotlin.crypto.LibsodiumInitializer")
                    true
                } catch (e: Throwable) {
                    false
                }
            }
            return libsodiumAvailable == true
        }

    fun getUUID(context: Any?): String {
        // Unlike the storage helpers, this casts without a check, so a non-Context throws instead
        // of returning null.
        val androidId = Settings.Secure.getString(
            (context as Context).contentResolver,
            Settings.Secure.ANDROID_ID
        )
        return androidId
    }

    fun getPersistentStringOnDevice(
        context: Any?,
        preferencesName: String?,
        key: String
    ): String? {
        val ctx = context as? Context ?: return null
        val prefs = ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        // Null when the key is absent.
        return prefs?.getString(key, null)
    }

    fun setPersistentStringOnDevice(
        context: Any?,
        preferencesName: String?,
        key: String?,
        value: String?
    ) {
        val ctx = context as? Context ?: return
        val prefs = ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE) ?: return
        val editor = prefs.edit()
        // On Android, a null value removes the key. `commit` writes synchronously, so the value is
        // stored when this returns.
        editor.putString(key, value)
        editor.commit()
    }

    fun getPersistentStringObjectOnDevice(
        context: Any?,
        preferencesName: String?,
        key: String?
    ): Map<String, String>? {
        val ctx = context as? Context ?: return null
        val prefs = ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE) ?: return null

        val json = prefs.getString(key, null)
        if (json != null) {
            val type = object : TypeToken<Map<String, String>>() {}.type
            // The `TypeToken` keeps the generic map type for Gson. Malformed JSON throws out of
            // this method.
            return Gson().fromJson<Map<String, String>>(json, type)
        }
        return null
    }

    fun setPersistentStringObjectOnDevice(
        context: Any?,
        preferencesName: String?,
        key: String?,
        map: Map<String, String>?
    ) {
        val ctx = context as? Context ?: return
        val prefs = ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE) ?: return
        val editor = prefs.edit()

        // A null map is stored as the text "null", which the getter parses back to null.
        val json = Gson().toJson(map)
        editor.putString(key, json)
        editor.commit()
    }

    fun removePersistentDataOnDevice(
        context: Any?,
        preferencesName: String?,
        key: String?
    ) {
        val ctx = context as? Context ?: return
        val prefs = ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE) ?: return
        val editor = prefs.edit()
        editor.remove(key)
        editor.commit()
    }

    fun setLoginAttempts(context: Any?) {
        val ctx = context as? Context ?: return
        val prefs = ctx.getSharedPreferences("MTK_LOGIN_ATTEMPTS", Context.MODE_PRIVATE) ?: return
        // The window runs from the most recent attempt, because `lastTime` is rewritten on every
        // call. With the last attempt at 1000 s, a call at 1500 gives count+1 (1500 > 1600 is
        // false), while a call at 1700 resets the count to 1.
        val attempts = getLoginAttempts(context)
        val epochSeconds = Clock.System.now().epochSeconds
        if (attempts != null) {
            val editor = prefs.edit()
            editor.putLong("lastTime", epochSeconds)
            // `getLoginAttempts` stores this as a `Long`, so the cast holds.
            val last = attempts["lastTime"] as Long
            val reset = epochSeconds > last + 600

            if (reset) {
                editor.putLong("count", 1)
            }
            else {
                // This reads the same stored count that `attempts` already holds.
                val count = prefs.getLong("count", 0) + 1
                editor.putLong("count", count)
            }

            editor.commit()
        }
        else {
            val editor = prefs.edit()
            editor.putLong("count", 1)
            editor.putLong("lastTime", epochSeconds)
            editor.commit()
        }
    }

    fun getLoginAttempts(context: Any?): Map<String, Any>? {
        val ctx = context as? Context ?: return null
        val prefs = ctx.getSharedPreferences("MTK_LOGIN_ATTEMPTS", Context.MODE_PRIVATE) ?: return null
        val count = prefs.getLong("count", 0)
        val lastTime = prefs.getLong("lastTime", 0)

        // A stored count with no `lastTime`, or the reverse, counts as no record, so the next
        // `setLoginAttempts` starts again at 1.
        if (count > 0 && lastTime > 0) {
            return mapOf("lastTime" to lastTime, "count" to count)
        }
        return null
    }

    @SuppressLint("MissingPermission")
    fun getSimInfo(context: Any): List<Map<String, String>> {
        // Any `Throwable` gives an empty list. That includes a `SecurityException` when
        // phone-state permission is missing and a null `SubscriptionManager`.
        try {
            val ctx = context as? Context ?: return emptyList()
            val mgr = ctx.getSystemService(SubscriptionManager::class.java)
            val result = mutableListOf<Map<String, String>>()

            val subscriptions = mgr.activeSubscriptionInfoList ?: emptyList()

            for (s: SubscriptionInfo in subscriptions) {
                val entry = HashMap<String, String>()
                // Each active subscription becomes one map with the upper-cased carrier ISO code
                // and the carrier name.
                entry["carrierCountryCode"] = s.countryIso.uppercase()
                entry["carrierName"] = s.carrierName.toString()
                result.add(entry.toMap())
            }
            return result.toList()
        } catch (e: Throwable) {
            return emptyList()
        }
    }

    @SuppressLint("ServiceCast")
    fun getTelephoneCountryCode(context: Any): String {
        val ctx = context as Context
        // "Unknown" is returned only for a missing service or a null ISO. An empty ISO string is
        // returned as empty.
        val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return "Unknown"
        return tm.networkCountryIso?.uppercase() ?: "Unknown"
    }

    fun runOnUiThread(callback: Callback0) {
        // Posting always runs the callback later on the main looper, even when called from the
        // main thread.
        Handler(Looper.getMainLooper()).post {
            handleCallback(callback)
        }
    }

    private fun handleCallback(callback: Callback0) {
        callback.invoke()
    }
    
    /**
     * Each call builds a new client. `expectSuccess` makes non-2xx responses throw rather than
     * return.
     */
    fun httpClient() = HttpClient(Android) {
        install(ContentNegotiation) {
            this.json(CloudCalls.json)
        }

        install(UserAgent) {
            agent = "x-lorralor-client: mobile-android"
        }

        expectSuccess = true
    }
    
    fun isOnEmulator(): Boolean {
        // Treats a present but blank radio version as an emulator
        val radioVersion = Build.getRadioVersion()
        // A null radio version gives false. An empty or whitespace-only one gives true.
        return radioVersion?.takeIf { it.isBlank() } != null
    }

    // Unwraps the "result" field of a JSON response, if present
    fun convertHttpResponse(response: Any?) : Any? {
        try {
            // A non-String response becomes a null input, which Gson turns into null, so the
            // response is returned unchanged. Text that isn't a JSON object is caught below and
            // is returned unchanged too.
            val ret = Gson().fromJson(response as? String, HashMap::class.java) ?: return response
            // For example, {"result": 5} gives 5.0, because Gson reads numbers in a raw map as
            // Double. {"a": 1}, or a JSON null "result", returns the whole map.
            return ret["result"] ?: ret
        } catch(err: Throwable) {
            return response
        }
    }
}
