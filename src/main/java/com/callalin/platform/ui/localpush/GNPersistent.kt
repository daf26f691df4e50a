/*
 * Keeps local notification records as JSON in one private preferences file, keyed by the
 * notification ID's decimal string, and the receiver class name in a separate file. Every write
 * commits synchronously. get and getAll catch parse failures and yield null for that record
 * instead of throwing.
 */
package com.callalin.platform.ui.localpush

import android.content.Context
import android.util.SparseArray
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil

internal object GNPersistent {
    private const val RECV_CLASS_NAME = "RECV_CLASS_NAME"
    private const val NOTIFICATION_DATA_PREF_NAME = "NotificationData"

    fun saveReceiveClassName(context: Context, receiverClassName: String?) {
        val pref = context.getSharedPreferences(RECV_CLASS_NAME, Context.MODE_PRIVATE)
        val edit = pref.edit()
        edit.putString(RECV_CLASS_NAME, receiverClassName)
        edit.commit()
    }

    /**
     * The "" default means this returns an empty string when nothing was saved, which is what
     * keeps the !! from throwing.
     */
    fun loadReceiveClassName(context: Context): String =
        context.getSharedPreferences(RECV_CLASS_NAME, Context.MODE_PRIVATE)
            .getString(RECV_CLASS_NAME, "")!!

    fun safe(context: Context, notificationData: NUINotificationData) {
        val pref = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE)
        val edit = pref.edit()
        edit.putString(notificationData.notificationID.toString(), NXPJsonUtil.toJsonString(notificationData))
        edit.commit()
    }

    /**
     * A missing ID is not skipped: the "{}" default is parsed as an empty JSON object, so null
     * comes back only when parsing throws.
     */
    operator fun get(context: Context, Id: String): NUINotificationData? {
        val shared = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE)
        var notificationData: NUINotificationData? = null
        try {
            ToyLog.dd("get NUINotificationData. ID:$Id, alarmSettings: ${shared.getString(Id, "{}")}")
            notificationData =
                NXPJsonUtil.fromObject(shared.getString(Id, "{}"), NUINotificationData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return notificationData
    }

    fun getAll(context: Context): SparseArray<NUINotificationData> {
        val shared = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE)
        // Each stored key is parsed on its own, so one bad record becomes a null value instead of
        // aborting the rest; the keys must be decimal integers, as safe writes them, because toInt
        // runs outside the try.
        val localNotificatons = shared.all.keys.associateWith {
            var push: NUINotificationData? = null
            try {
                push = NXPJsonUtil.fromObject(shared.getString(it, "{}"), NUINotificationData::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            push
        }.mapKeys { it.key.toInt() }

        val array = SparseArray<NUINotificationData>()
        // Entries whose JSON failed to parse are still put into the array, with a null value.
        localNotificatons.forEach { (key, value) ->
            array.put(key, value)
        }
        return array
    }

    /**
     * The key is the ID's decimal string, matching the key that safe writes.
     */
    fun delete(context: Context, id: Int) {
        val pref = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE)
        val edit = pref.edit()
        edit.remove(id.toString())
        edit.commit()
    }

    /**
     * Only the notification file is cleared; the receiver class name lives in its own preferences
     * file and survives.
     */
    fun deleteAll(context: Context) {
        val pref = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE)
        val edit = pref.edit()
        edit.clear()
        edit.commit()
    }
}
