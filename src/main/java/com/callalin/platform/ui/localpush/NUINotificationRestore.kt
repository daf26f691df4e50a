/*
 * Reads every entry in the "NotificationData" preferences; each key is a notification ID and each
 * value is a JSON NUINotificationData. Entries that are already confirmed, cannot be parsed to a
 * record, or have no time are removed. Every other entry is scheduled again with AlarmManager as a
 * broadcast to NPNotificationReceiver. The broadcast uses the key as its action and carries the ID
 * in the "id" extra. If parsing throws, the entry is skipped and left in storage.
 */
package com.callalin.platform.ui.localpush

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kr.co.callalin.npaccount.push.NPNotificationReceiver

class NUINotificationRestore {

    fun onReceive(context: Context, intent: Intent) {
        val prefs: SharedPreferences =
            context.getSharedPreferences("NotificationData", 0)

        val keys = prefs.all.keys

        keys.forEach {
            val data = prefs.getString(it, "{}")
            val notification = try {
                NXPJsonUtil.fromObject(data, NUINotificationData::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                return@forEach
            }
            ToyLog.d(category = Push.LOCAL_PUSH, message = "Restore local notification $data")
            // A confirmed record has already been delivered through NUINotification.onReceive, so
            // its alarm is not registered again.
            if (notification?.confirmedNotification == true) {
                ToyLog.d(
                    category = Push.LOCAL_PUSH,
                    message = "already confirmed alarm : $it / Remove data."
                )
                // commit() writes synchronously, so the removal is saved before the loop moves to
                // the next key.
                prefs.edit().remove(it).commit()
            } else {
                val time = notification?.time
                if (notification == null || time == null) {
                    ToyLog.d(
                        category = Push.LOCAL_PUSH,
                        message = "time dosen't exist : $it / Remove data."
                    )
                    prefs.edit().remove(it).commit()
                } else {
                    // For AFTER records the offset counts from this restore call and not from when
                    // the alarm was first set. A one-hour offset restored at 09:00 fires at 10:00.
                    val calendar =
                        time.getCalendarTime(notification.pushType)
                    ToyLog.d(
                        category = Push.LOCAL_PUSH,
                        message = "dispatch alarm regist calendar = $calendar"
                    )
                    val intent =
                        Intent(
                            context,
                            NPNotificationReceiver::class.java
                        )
                    // The request code is always 0, so the key used as the action keeps each
                    // entry's PendingIntent separate. FLAG_UPDATE_CURRENT replaces the extras when
                    // the same key is restored again.
                    intent.action = it
                    intent.putExtra("id", notification.notificationID)

                    val pendingIntent =
                        PendingIntent.getBroadcast(
                            context,
                            0,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                                    or
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0
                        )
                    val alarmManager =
                        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    try {
                        // Before API 31 no permission check is made, so exact alarms are always
                        // tried.
                        var isGrantedAlarm = true
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            isGrantedAlarm = alarmManager.canScheduleExactAlarms()
                        }
                        if (isGrantedAlarm) {
                            // A time that is already in the past makes AlarmManager deliver the
                            // alarm right away.
                            alarmManager.setExactAndAllowWhileIdle(
                                AlarmManager.RTC_WAKEUP,
                                calendar.timeInMillis,
                                pendingIntent
                            )
                        } else {
                            // Without exact-alarm permission, set() is inexact, so the system may
                            // deliver the alarm later than the given time.
                            alarmManager.set(
                                AlarmManager.RTC_WAKEUP,
                                calendar.timeInMillis,
                                pendingIntent
                            )
                        }
                    } catch (e: Exception) {
                        // A scheduling failure is only logged, so the stored entry stays and the
                        // loop goes on to the next key.
                        ToyLog.d(
                            Push.LOCAL_PUSH,
                            "AlarmManager.set() failed. error message : ${e.message}"
                        )
                    }
                }
            }
        }
    }
}
