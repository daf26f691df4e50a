/*
 * Schedules and cancels local notifications through AlarmManager. onHandleIntent reads an integer
 * command extra, then either parses JSON notification data (one record or a list, optionally
 * passed through decode) and hands each record to dispatch, or cancels by one ID, a list of IDs,
 * or every stored ID. dispatch works out the fire time from pushType, saves the record through
 * GNPersistent, and registers a broadcast PendingIntent to a receiver class picked by checking the
 * manifest. Cancellation rebuilds an equal PendingIntent (same receiver, action set to the ID
 * string, request code 0) and nulls the stored time instead of deleting the record.
 */
package com.callalin.platform.ui.localpush

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.SparseArray
import com.google.gson.reflect.TypeToken
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import java.lang.reflect.Type
import java.util.Calendar

/**
 * The constructor argument names the worker thread; IntentService runs onHandleIntent there, one
 * intent at a time.
 */
internal class NUILocalPushService : IntentService("ToyLocalPushService") {

    companion object {
        const val KEY_COMMAND = "command"
        const val DISPATCH_COMMAND = 0
        const val DISPATCH_LIST_COMMAND = 1
        const val CANCEL_COMMAND = 2
        const val CANCEL_LIST_COMMAND = 3
        const val CANCEL_ALL_COMMAND = 4
        const val KEY_NOTIFICATION_DATA = "notification_data"
        const val KEY_NOTIFICIATON_DATA_LIST = "notification_data_list"
        const val KEY_NOTIFICATION_IDS = "notification_ids"
        const val KEY_NOTIFICATION_ID = "notification_id"
        /**
         * Boolean extra; when true, each parsed record goes through NUINotificationData.decode
         * before dispatch.
         */
        const val KEY_NOTIFICATION_BASE64_ENCODED = "notification_base64_encoded"
        // The receiver the alarms go to: the SDK's, when the app's manifest declares it.
        const val NPNOTIFICATION_RECEIVER_CLASS = "kr.co.callalin.npaccount.push.NPNotificationReceiver"
        const val LEGACY_RECEIVER_CLASS = "kr.co.callalin.npaccount.push.NXPNotificationReceiver"

        /**
         * Returns every stored record, including canceled ones, whose time has been nulled but not
         * removed.
         */
        fun getLocalNotifications(context: Context): SparseArray<NUINotificationData> {
            return GNPersistent.getAll(context)
        }

        fun clearLocalNotifications(context: Context) {
            GNPersistent.deleteAll(context)
        }

        fun dispatch(context : Context, finalNotificationData: NUINotificationData) {
            val calendar = Calendar.getInstance()
            var dataToSave = finalNotificationData
            when (finalNotificationData.pushType) {
                // pushType 0 is an absolute time whose month is 1-based, hence the -1;
                // milliseconds are not reset, so they carry over from the current time.
                0 -> {
                    calendar.set(Calendar.YEAR, finalNotificationData.time!!.year)
                    calendar.set(Calendar.MONTH, finalNotificationData.time!!.month - 1)
                    calendar.set(Calendar.DAY_OF_MONTH, finalNotificationData.time!!.day)
                    calendar.set(Calendar.HOUR_OF_DAY, finalNotificationData.time!!.hour)
                    calendar.set(Calendar.MINUTE, finalNotificationData.time!!.minute)
                    calendar.set(Calendar.SECOND, finalNotificationData.time!!.sec)
                }

                // pushType 1 adds an offset to now, and Calendar.add normalizes overflow: at
                // 10:00:00 on 5 March, hour 1 and minute 90 give 12:30:00 on 5 March. The saved
                // copy holds that absolute time, with the month back to 1-based (3).
                1 -> {
                    calendar.add(Calendar.YEAR, finalNotificationData.time!!.year)
                    calendar.add(Calendar.MONTH, finalNotificationData.time!!.month)
                    calendar.add(Calendar.DAY_OF_MONTH, finalNotificationData.time!!.day)
                    calendar.add(Calendar.HOUR_OF_DAY, finalNotificationData.time!!.hour)
                    calendar.add(Calendar.MINUTE, finalNotificationData.time!!.minute)
                    calendar.add(Calendar.SECOND, finalNotificationData.time!!.sec)

                    dataToSave = NUINotificationData(
                        finalNotificationData.notificationID,
                        finalNotificationData.title,
                        finalNotificationData.message,
                        finalNotificationData.meta,
                        NUINotificationData.NXPLocalNotificationTime(
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH),
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            calendar.get(Calendar.SECOND)
                        ),
                        finalNotificationData.confirmedNotification,
                        0
                    )
                }

                // pushType 2 fires five seconds from now and ignores time; any other pushType
                // leaves the calendar at the current moment.
                2 -> {
                    calendar.add(Calendar.SECOND, 5)
                }
            }

            ToyLog.d(Push.LOCAL_PUSH, "dispatch alarm regist calendar = ${calendar}")

            // The record is saved before the alarm is registered, so it stays stored even if the
            // AlarmManager call below fails.
            GNPersistent.safe(context, dataToSave)

            val localPushReceiver = getLocalPushReceiver(context)

            // Intent equality ignores extras, so the ID-string action is what keeps each ID's
            // PendingIntent distinct under the shared request code 0. Dispatching the same ID
            // again replaces its earlier alarm.
            val intent = Intent(context, localPushReceiver)
            intent.action = dataToSave.notificationID.toString()
            intent.putExtra("id", dataToSave.notificationID)
            // npsn is the valid session's userId, or null when there is no valid session.
            val session = NXToySessionManager.getInstance().validSession
            intent.putExtra("npsn", session?.userId)

            val pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Android 12+ requires explicit immutability flag
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            try {

                // On Android 12 and later, without exact-alarm permission, this falls back to an
                // inexact alarm the system may defer; otherwise the alarm is exact and allowed to
                // fire in idle mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
                } else {
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        calendar.timeInMillis,
                        pendingIntent
                    )
                }
            } catch (e: Exception) {
                // Failures are only logged; the record saved above is kept.
                ToyLog.d(Push.LOCAL_PUSH, "AlarmManager.set() failed. error message : ${e.message}")
            }
        }

        /**
         * Class.forName is not wrapped here, so a chosen class that is not on the classpath throws
         * to the caller.
         */
        private fun getLocalPushReceiver(context: Context): Class<*> {
            val isDeclared: Boolean =
                isReceiverDeclared(context, NPNOTIFICATION_RECEIVER_CLASS)
            return if (isDeclared) {
                Class.forName(NPNOTIFICATION_RECEIVER_CLASS)
            } else {
                Class.forName(LEGACY_RECEIVER_CLASS)
            }
        }

        /**
         * Compares fully qualified names against this package's manifest receivers; a null
         * receivers array or NameNotFoundException gives false.
         */
        private fun isReceiverDeclared(context: Context, name: String): Boolean {
            try {
                val pm = context.packageManager
                val receiverInfoArray = pm.getPackageInfo(context.packageName, PackageManager.GET_RECEIVERS).receivers
                receiverInfoArray?.let { activityInfoArray ->
                    return activityInfoArray.any { it.name == name }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return false
        }
    }

    /**
     * Being an instance method, this is reached only through onHandleIntent on the service.
     */
    fun cancel(context: Context, id: Int) {
        internalCancel(context, id)
    }

    /**
     * Every stored ID is canceled, including ones already canceled; their records stay stored with
     * a null time.
     */
    fun cancelAll(context: Context) {
        val localNotifications = getLocalNotifications(context)
        val size = localNotifications.size()
        for (i in 0 until size) {
            val key = localNotifications.keyAt(i)
            ToyLog.dd("KeyAt $key")
            internalCancel(context, key)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        var finalNotificationData: NUINotificationData? = null
        var dataList : List<NUINotificationData>? = null
        intent ?: return

        // A missing command reads as -1, which matches no branch, so the intent is ignored.
        when (intent.getIntExtra(KEY_COMMAND, -1)) {
            DISPATCH_COMMAND -> {
                try {
                    finalNotificationData = NXPJsonUtil.fromObject(intent.getStringExtra(KEY_NOTIFICATION_DATA) , NUINotificationData::class.java)
                } catch (e: Exception) {
                    ToyLog.d(Push.LOCAL_PUSH, "Failed to parse local push notification data : $e")
                    e.printStackTrace()
                }

                // A parse failure or a null result schedules nothing.
                if (finalNotificationData == null) return

                val encoded = intent.getBooleanExtra(KEY_NOTIFICATION_BASE64_ENCODED, false)
                if (encoded) { finalNotificationData = NUINotificationData.decode(finalNotificationData) }

                dispatch(applicationContext, finalNotificationData)
            }

            DISPATCH_LIST_COMMAND -> {
                try {
                    val type: Type =
                        TypeToken.getParameterized(List::class.java, NUINotificationData::class.java).type
                    // The TypeToken supplies the generic List<NUINotificationData> type, which a
                    // plain class literal cannot express.
                    dataList = NXPJsonUtil.fromObject(intent.getStringExtra(KEY_NOTIFICIATON_DATA_LIST), type)
                } catch (e: Exception) {
                    ToyLog.d(Push.LOCAL_PUSH, "Failed to parse local push notification data list : $e")
                    e.printStackTrace()
                }

                val encoded = intent.getBooleanExtra(KEY_NOTIFICATION_BASE64_ENCODED, false)

                // If parsing failed, dataList stays null and the whole list is skipped; otherwise
                // each item is decoded and dispatched on its own.
                dataList?.forEach {  pushData ->
                    dispatch(applicationContext, if(encoded) NUINotificationData.decode(pushData) else pushData)
                }
            }

            CANCEL_COMMAND -> {
                // A missing ID extra gives -1, and cancellation still runs for the action "-1".
                cancel(applicationContext, intent.getIntExtra(KEY_NOTIFICATION_ID, -1))
            }

            CANCEL_ALL_COMMAND -> {
                cancelAll(applicationContext)
            }

            CANCEL_LIST_COMMAND -> {
                // A missing ID array cancels nothing.
                intent.getIntArrayExtra(KEY_NOTIFICATION_IDS)?.forEach { notificationId ->
                    cancel(applicationContext, notificationId)
                }
            }
        }
    }

    /**
     * The stored record is kept but marked canceled by nulling its time and saving it again.
     */
    private fun internalCancel(context: Context, id: Int) {
        GNPersistent.get(context, id.toString())?.let {
            it.time = null
            GNPersistent.safe(context, it)
        }
        val localPushReceiver = getLocalPushReceiver(context)
        // The component, action and request code must match those used in dispatch for
        // AlarmManager.cancel to find the alarm; the npsn extra does not affect matching.
        val intent = Intent(context, localPushReceiver)
        intent.action = id.toString()
        intent.putExtra("id", id)
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12+ requires explicit immutability flag
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        try {
            // Canceling the alarm removes it from the schedule, and canceling the PendingIntent
            // invalidates it, so a later dispatch for this ID gets a fresh one.
            alarmManager.cancel(pendingIntent)
            pendingIntent.cancel()
        } catch (e: Exception) {
            ToyLog.d(Push.LOCAL_PUSH, "AlarmManager.cancel() or PendingIntent.cancel() error message : ${e.message}")
        }
    }
}
