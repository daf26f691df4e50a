/*
 * Stores user-activity-detection flags, a map of push info keyed by push id, and a list of
 * detection conditions in an encrypted preferences file. Every write goes through one shared
 * editor and is committed synchronously with commit(). The push-info map is kept as a single JSON
 * object, so adding or removing one push reads the whole map, changes it, and writes it all back.
 * Detection conditions are kept as a JSON array and read through a Gson instance that serializes
 * nulls.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.callalin.core.preference.NPTEncryptedSharedPreferences
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.push.model.NUIActivityDetectionCondition
import com.callalin.platform.ui.push.model.NUIPushInfo
import java.lang.reflect.Type

class NUIUserActivitySharedPreference private constructor() {

    /**
     * The public constructor assigns this right after delegating to the private one, before any
     * property can be read.
     */
    private lateinit var preferences: SharedPreferences

    /**
     * Lazy so that edit() runs only after the constructor has assigned preferences; the same
     * editor instance is then reused for every write below.
     */
    private val editor: SharedPreferences.Editor by lazy {
        preferences.edit()
    }

    constructor(context: Context) : this() {
        preferences = NPTEncryptedSharedPreferences(context, "encryptedUserActivityInfoPref")
    }

    /**
     * The three Boolean flags in this group read false until they are first written.
     */
    var enableActivityDetection: Boolean
        set(value) {
            editor.putBoolean("enableActivityDetection", value).commit()
        }
        get() = preferences.getBoolean("enableActivityDetection", false)

    var grantedActivityDetection: Boolean
        set(value) {
            editor.putBoolean("grantedActivityDetection", value).commit()
        }
        get() = preferences.getBoolean("grantedActivityDetection", false)

    var firstTimeAskingActivityDetection: Boolean
        set(value) {
            editor.putBoolean("firstTimeAskingActivityDetection", value).commit()
        }
        get() = preferences.getBoolean("firstTimeAskingActivityDetection", false)

    /**
     * Reads "UNKNOWN" until set, the same default that NUIActivityDetectionLogInfo uses for its
     * action fields.
     */
    var previousActionInfo: String
        set(value) {
            editor.putString("previousActionInfo", value).commit()
        }
        get() = preferences.getString("previousActionInfo", "UNKNOWN")!!

    var notificationType: String
        set(value) {
            editor.putString("notificationType", value).commit()
        }
        get() = preferences.getString("notificationType", "ALWAYS_CHANGE_POINT")!!

    var requestActivityDetectionResult: Boolean
        set(value) {
            editor.putBoolean("requestActivityDetectionResult", value).commit()
        }
        get() = preferences.getBoolean("requestActivityDetectionResult", false)


    fun getPushInfoList(): Map<String, NUIPushInfo> {
        // Builds the full generic type Map<String, NUIPushInfo> at runtime so the parser can
        // produce typed values.
        val type: Type = TypeToken.getParameterized(Map::class.java, String::class.java, NUIPushInfo::class.java).type
        // A missing key reads as "{}", and a null parse result becomes an empty map.
        return NXPJsonUtil.fromObject(
            preferences.getString("pushInfoList", "{}") ?: "{}",
            type
        ) ?: emptyMap()
    }

    fun savePushInfo(pushId: String, pushInfo: NUIPushInfo) {
        // Adding an id that is already present replaces its entry, so saving "a" twice leaves one
        // entry holding the second value.
        savePushInfo(getPushInfoList() + (pushId to pushInfo))
    }

    fun removePushInfo(pushId: String) {
        // Removing an id that is not present writes back the same map unchanged.
        savePushInfo(getPushInfoList() - pushId)
    }

    fun removeAllPushInfo() {
        editor.putString(
            "pushInfoList",
            "{}"
        ).commit()
    }

    /**
     * Writes the whole map at once; if serialization returns null, "{}" is stored and every entry
     * is dropped.
     */
    private fun savePushInfo(pushValues: Map<String, NUIPushInfo>) {
        editor.putString(
            "pushInfoList", NXPJsonUtil.toJsonString(pushValues) ?: "{}"
        ).commit()
    }

    // A stored value that cannot be parsed is logged and read as an empty list
    val detectionConditionList: List<NUIActivityDetectionCondition>
        get() {
            val json = preferences.getString(
                "detectionConditionList",
                "[]"
            ) ?: "[]"
            val conditions: List<NUIActivityDetectionCondition>? = try {
                // Parses with serializeNullsGson directly, and the anonymous TypeToken subclass
                // captures the List element type.
                NXPJsonUtil.serializeNullsGson.fromJson(
                    json,
                    object : TypeToken<List<NUIActivityDetectionCondition>>() {}.type
                )
            } catch (e: Exception) {
                ToyLog.e(
                    DefaultCategory.COMMON,
                    "NXPJsonUtil.fromObject exception $e\n originalJsonString:$json"
                )
                null
            }
            return conditions ?: emptyList()
        }


    fun saveDetectionConditionList(detectionConditionList: List<NUIActivityDetectionCondition>) {
        // If serialization returns null, "[]" is stored, which reads back as an empty list.
        editor.putString(
            "detectionConditionList", NXPJsonUtil.toJsonString(detectionConditionList)
                ?: "[]"
        ).commit()
    }
}
