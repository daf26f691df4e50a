/*
 * A singleton that gathers device, locale and app-version facts and offers small platform helpers:
 * main-thread posting, SharedPreferences storage, telephony lookups, JSON unwrapping and a Ktor
 * client. Most methods take the context as Any? and cast it with as?, so they return null or do
 * nothing when given a non-Context. getUUID, getTelephoneCountryCode and getSimInfo cast with as
 * instead. version starts as "unknown/" plus today's date and holds the package version only after
 * init runs with a Context. Login attempts live in one preferences file as a count and a last time
 * in epoch seconds, written by setLoginAttempts and read by getLoginAttempts.
 */
package app.interview.status

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Handler
import android.os.Looper
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import app.cloud.KmmNetworkManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.ktor.client.HttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.random.Random
import kotlinx.datetime.Clock

object DeviceInfo {

    val isAndroid = true
    val system = "android"
    val platform =  "Android " + android.os.Build.VERSION.SDK_INT
    /**
     * Set when the object is first used, then replaced by init; the code part is today's date in
     * yyyyMMdd form.
     */
    var version = joinVersion("unknown", getTodayDate())
        private set
    val systemTimeZone = TimeZone.getDefault().id
    val systemCountryCode = Locale.getDefault().country
    /**
     * An empty country code gives "Unknown"; otherwise the English name is used, so "DE" becomes
     * "Germany".
     */
    val systemCountryName = systemCountryCode?.takeIf { it.isNotEmpty() }?.let{
        Locale("en", it).getDisplayCountry(Locale("en", "US"))
    }?: "Unknown"
    val locale = Locale.getDefault().language
    val fullLocale = Locale.getDefault().toString()
    val osVersion = android.os.Build.VERSION.RELEASE

    // Emulators report a blank radio version.
    val isOnEmulator: Boolean
        get() = (android.os.Build.getRadioVersion()?.takeIf { it.isBlank() } != null)

    val modelName = android.os.Build.MODEL

    private fun getTodayDate(): String {
        // Uses the default locale and time zone, so the date is the device's local day.
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd",
                Locale.getDefault())
        val cal = Calendar.getInstance()
        return simpleDateFormat.format(cal.time)
    }
    /**
     * Example: versionName "1.2" with version code 45 gives "1.2/45"; with a non-Context both
     * parts fall back, giving "unknown/" plus today's date.
     */
    fun init(context: Any?) {
        val version = getPackageInfo(context)?.versionName ?: "unknown"
        val versionCode = getPackageInfo(context)?.let{
            getVersionCodeString(it)
        } ?: getTodayDate()
        this.version = joinVersion(version, versionCode)
    }


    fun runOnUiThread(callback: () -> Unit) {
        // Always posted, so the callback runs later even when called on the main thread.
        Handler(Looper.getMainLooper()).post { callback() }
    }

    fun getUUID(context: Any?): String {
        // A non-Context throws ClassCastException here rather than returning null.
        val ctx = context as Context
        val androidId = android.provider.Settings.Secure.getString(ctx.contentResolver, android.provider.Settings.Secure.ANDROID_ID)
        return androidId
    }

    @SuppressLint("ServiceCast")
    fun getTelephoneCountryCode(context: Any): String {
        val tMgr = (context as Context).getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // Null when the service is not a TelephonyManager; an empty ISO stays empty rather than
        // becoming "Unknown".
        return tMgr?.networkCountryIso?.uppercase() ?: "Unknown"
    }

    @SuppressLint("MissingPermission")
    fun getSimInfo(context: Any): List<Map<String, String>> {
        // Any failure, such as a missing permission or a null subscription list, ends in the catch
        // and an empty list.
        try {
            val subscriptionManager = (context as Context)
                .getSystemService(SubscriptionManager::class.java)
            val subList = subscriptionManager.activeSubscriptionInfoList
            val result = ArrayList<Map<String, String>>()
            for (info in subList) {
                val map = HashMap<String, String>()
                map["carrierCountryCode"] = info.countryIso.uppercase()
                map["carrierName"] = info.carrierName.toString()
                result.add(map.toMap())
            }
            return result.toList()
        } catch (ex: Throwable) {
            return listOf()
        }
    }

    fun getRandomGenerator(): Random {
        // Below API 33 each call is seeded from the current milliseconds, so two calls in the same
        // millisecond give the same sequence.
        return if (android.os.Build.VERSION.SDK_INT < 33) {
            Random(System.currentTimeMillis())
        } else {
            Random.Default
        }
    }

    fun convertHttpResponse(obj: Any?) : Any? {
        // Only a String is parsed; anything else makes fromJson get null and return null, so obj
        // comes back as is. A JSON object with "result" yields that value, so {"result":5} gives
        // 5.0, because Gson reads numbers in a raw map as Double. Other objects return the whole
        // map, and unparsable text returns obj through the catch.
        return try {
            (Gson().fromJson(obj as? String, HashMap::class.java))?.let{
                it.get("result")?: it
            } ?: obj
        }
        catch(ex: Throwable) {obj}
    }

    fun getOSPrefix(code: String): String {
        // "ios" would give "android_ios"; the code is used as is.
        return "android_"+code
    }
    
    fun getLoginAttempts(context: Any?): Map<String, Any>? {
        val ctx = context as? Context
        return ctx?.getSharedPreferences("MTK_LOGIN_ATTEMPTS", Context.MODE_PRIVATE)?.let{
            val count = it.getLong("count", 0)
            val lastTime = it.getLong("lastTime", 0)
            // Null unless both values are positive, so a file with no attempts reads as null.
            if (count > 0 && lastTime > 0) {
                mapOf("lastTime" to lastTime, "count" to count)
            } else null
        }
    }

    fun setLoginAttempts(context: Any?) {
        val ctx = context as? Context
        ctx?.getSharedPreferences("MTK_LOGIN_ATTEMPTS", Context.MODE_PRIVATE)?.let{
            val loginAttempts = getLoginAttempts(context)
            val last = Clock.System.now().epochSeconds
            if (loginAttempts != null) {
                with(it.edit()) {
                    putLong("lastTime", last)
                    val lastTime = loginAttempts["lastTime"] as Long
                    // The window is 600 seconds from the latest attempt, because lastTime is
                    // rewritten on every call. With a stored lastTime of 1000, a call at 1700
                    // resets count to 1, and a call at 1500 adds one.
                    if (last > lastTime + 10 * 60) {
                        putLong("count", 1)
                    } else {
                        putLong("count", it.getLong("count", 0) + 1)
                    }
                    // commit writes synchronously, so a later getLoginAttempts sees the new
                    // values.
                    commit()
                }
            } else {
                with(it.edit()) {
                    putLong("count", 1)
                    putLong("lastTime", last)
                    commit()
                }
            }
        }
    }

    fun getPersistentStringObjectOnDevice(context: Any?, preferenceName: String?, key: String?): Map<String, String>? {
        val ctx = context as? Context
        // The return inside let leaves the function, so the final null is reached only without a
        // Context.
        ctx?.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)?.let {
            val type = object : TypeToken<Map<String, String>?>() {}.type
            return it.getString(key, null)?.let{
                Gson().fromJson(it,type)
            }
        }
        return null
    }
    
    fun getPersistentStringOnDevice(context: Any?, preferenceName: String?, key: String): String? {
        val ctx = context as? Context
        ctx?.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)?.let {
            return it.getString(key, null)
        }
        return null
    }

    /**
     * A null value is stored as the text "null", which reads back as a null map.
     */
    fun setPersistentStringObjectOnDevice(context: Any?, preferenceName: String?, key: String?, value: Map<String, String>?) {
        val ctx = context as? Context
        ctx?.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)?.let {
            val editor = it.edit()
            editor.putString(key, Gson().toJson(value))
            editor.commit()
        }
    }

    fun setPersistentStringOnDevice(context: Any?, preferenceName: String?, key: String?, value: String?) {
        val ctx = context as? Context
        ctx?.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)?.let {
            val editor = it.edit()
            editor.putString(key, value)
            editor.commit()
        }
    }

    /**
     * Removing a missing key leaves the file unchanged.
     */
    fun removePersistentDataOnDevice(context: Any?, preferenceName: String?, key: String?) {
        val ctx = context as? Context
        ctx?.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)?.let {
            val editor = it.edit()
            editor.remove(key)
            editor.commit()
        }
    }

    fun httpClient() : HttpClient {
        // Each call builds a new client. expectSuccess makes responses outside the 2xx range throw
        // instead of returning.
        return HttpClient() {
           install(ContentNegotiation) { json(KmmNetworkManager.json) }
            expectSuccess = true
        }
    }

    /**
     * Null means the classpath has not been checked yet.
     */
    private var libsodiumCache: Boolean? = null

    // Checked once whether the libsodium bindings are on the classpath.
    val useLibsodium: Boolean
        get() {
            if (libsodiumCache == null) {
                // The class is loaded by name only on the first access; later reads return the
                // cached result.
                libsodiumCache = try {
                    Class.forName("com.ionspin.kotlin.crypto.LibsodiumInitializer")
                    true
                } catch (t: Throwable) {
                    false
                }
            }
            return libsodiumCache ?: false
        }


    private fun joinVersion(version: String, code: String) : String {
        return version + "/" + code
    }

    private fun getVersionCodeString(info: PackageInfo) : String {
        // longVersionCode joins versionCodeMajor and versionCode, so the string can exceed the
        // 32-bit versionCode range.
        return info.longVersionCode.toString()
    }

    private fun getPackageInfo(context: Any?) : PackageInfo? {
        val ctx = context as? Context
        // Flags 0 fetches only basic package fields, which is enough for versionName and the
        // version code.
        return ctx?.packageManager?.getPackageInfo(ctx.packageName, 0)
    }
}
