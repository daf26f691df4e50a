/*
 * Holds one local notification record, which is stored and passed around as JSON through
 * NXPJsonUtil. pushType decides how the nested time is read: as an absolute date, as an offset
 * from the current moment, or ignored. The companion parses single records and lists, and returns
 * a default record or an empty list when parsing gives null. decode returns a copy with title,
 * message and meta base64-decoded.
 */
package com.callalin.platform.ui.localpush

import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPStringUtil
import java.lang.reflect.Type
import java.util.Calendar

data class NUINotificationData @JvmOverloads constructor(
    val notificationID: Int = 0,
    val title: String? = "",
    val message: String? = "",
    val meta: String? = "",
    var time: NXPLocalNotificationTime? = null,
    var confirmedNotification: Boolean = false,
    val pushType: Int = LOCAL_PUSH_TYPE_NOW
) {

    data class NXPLocalNotificationTime(
        val year: Int = 0,
        val month: Int = 0,
        val day: Int = 0,
        val hour: Int = 0,
        val minute: Int = 0,
        val sec: Int = 0
    ) {

        /**
         * Starts from the current moment. For ON, month 3 becomes Calendar.MONTH 2 (March),
         * because Calendar months start at zero, and the milliseconds stay at their current value.
         * For AFTER, the fields are added unchanged: at 10:00, hour=1 and minute=30 give 11:30.
         * NOW and any unknown type return the current moment.
         */
        fun getCalendarTime(pushType: Int): Calendar {
            val r = Calendar.getInstance()
            when (pushType) {
                LOCAL_PUSH_TYPE_ON -> {
                    r[Calendar.YEAR] = year
                    r[Calendar.MONTH] = month - 1
                    r[Calendar.DAY_OF_MONTH] = day
                    r[Calendar.HOUR_OF_DAY] = hour
                    r[Calendar.MINUTE] = minute
                    r[Calendar.SECOND] = sec
                }

                LOCAL_PUSH_TYPE_AFTER -> {
                    r.add(Calendar.YEAR, year)
                    r.add(Calendar.MONTH, month)
                    r.add(Calendar.DAY_OF_MONTH, day)
                    r.add(Calendar.HOUR_OF_DAY, hour)
                    r.add(Calendar.MINUTE, minute)
                    r.add(Calendar.SECOND, sec)
                }

                LOCAL_PUSH_TYPE_NOW -> {
                    /**
                     * Do nothing
                     */
                }
            }
            return r
        }
    }

    /**
     * Prints the record as its JSON form, or "{}" when serialization returns null.
     */
    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }

    companion object {
        const val LOCAL_PUSH_TYPE_ON = 0
        const val LOCAL_PUSH_TYPE_AFTER = 1
        const val LOCAL_PUSH_TYPE_NOW = 2

        @JvmStatic
        fun from(jsonData: String): NUINotificationData {
            return NXPJsonUtil.fromObject(jsonData, NUINotificationData::class.java)
                ?: NUINotificationData()
        }

        @JvmStatic
        fun froms(strings: String): List<NUINotificationData> {
            // TypeToken keeps the List element type at runtime, which generic erasure would
            // otherwise lose, so Gson builds NUINotificationData items.
            val type: Type = object : TypeToken<List<NUINotificationData>>() {}.type
            val list: List<NUINotificationData>? = NXPJsonUtil.fromObject(strings, type)
            return list ?: emptyList()
        }

        /**
         * Null text fields stay null and every other field is copied as it is.
         */
        fun decode(data: NUINotificationData): NUINotificationData {
            val t = NUINotificationData(
                data.notificationID,
                data.title?.let { NXPStringUtil.base64DecodeStr(it) },
                data.message?.let { NXPStringUtil.base64DecodeStr(it) },
                data.meta?.let { NXPStringUtil.base64DecodeStr(it) },
                data.time,
                data.confirmedNotification,
                data.pushType
            )

            return t
        }
    }
}
