package com.callalin.platform.ui.push

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import java.lang.reflect.Type

/**
 * Stores notification bookkeeping in one private preferences file: increasing counters for
 * notification ids and request codes, and a JSON map of summary ids to group keys. Every write
 * uses commit, so it completes before the method returns.
 */
internal object NUINotificationSharedPreferenceUtils {

    private const val NXP_NOTIFICATION_PREF_NAME = "nxp_notification_pref"
    private const val KEY_NOTIFICATION_ID = "notification_id"
    private const val KEY_NOTIFICATION_GROUP_INFO = "notification_group_info"
    private const val KEY_REQUEST_CODE = "request_code"

    fun delete(ctx: Context, key: String?) {
        val sp = ctx.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.remove(key)
        editor.commit()
    }

    /**
     * Returns the stored id and saves the next one. Example: on first use, the default of 1001 + 1
     * gives 1002 and 1003 is saved, so the following call returns 1003.
     */
    fun getCurrentNotificationId(ctx: Context): Int {
        val sp = ctx.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val notificationId = sp.getInt(KEY_NOTIFICATION_ID, NUINotificationManager.NOTIFICATION_DEFAULT_ID + 1)
        save(ctx, KEY_NOTIFICATION_ID, notificationId + 1)
        return notificationId
    }

    /**
     * Same counter pattern as getCurrentNotificationId, but for request codes starting at 1.
     */
    fun getCurrentRequestCode(ctx: Context): Int {
        val sp = ctx.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val requestCode = sp.getInt(KEY_REQUEST_CODE, 1)
        save(ctx, KEY_REQUEST_CODE, requestCode + 1)
        return requestCode
    }

    /**
     * An absent, empty or "{}" value gives a new empty LinkedHashMap. Otherwise the JSON is parsed
     * as a map of Int to String, and a null result also gives an empty map. Changes to the
     * returned map persist only through setGroupsInfo.
     */
    fun getGroupsInfo(ctx: Context): MutableMap<Int, String> {
        val sp = ctx.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val groupInfo = sp.getString(KEY_NOTIFICATION_GROUP_INFO, "")
        val groupInfoMap =
            if (groupInfo == null || groupInfo.isEmpty() || groupInfo == "{}") {
                LinkedHashMap<Int, String>()
            } else {
                val type: Type = object : TypeToken<Map<Int, String>>() {}.type
                NXPJsonUtil.fromObject(groupInfo, type) as MutableMap<Int, String>? ?: LinkedHashMap<Int, String>()
            }
        return groupInfoMap
    }

    fun save(ctx: Context, key: String?, id: Int) {
        val sp = ctx.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putInt(key, id)
        editor.commit()
    }

    fun setGroupsInfo(ctx: Context, groupInfo: Map<Int, String>) {
        val sp = ctx.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        // Gson writes the Int keys as JSON object names, and getGroupsInfo reads them back through
        // the Int key type token.
        sp.edit().putString(KEY_NOTIFICATION_GROUP_INFO, Gson().toJson(groupInfo)).commit()
    }
}
