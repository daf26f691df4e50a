/*
 * Routes each incoming FCM data message either to a shown notification, to a deferred alarm, or to
 * a Unity or native fallback. onMessageReceived copies the RemoteMessage data into a Bundle.
 * Messages without the sender key go to notifyOtherNotification, and the others become an
 * NUINotificationMessage. If that message asks for activity detection and the detector says to
 * delay, saveRemotePush schedules an alarm one hour ahead and stores the push. Otherwise
 * notifyNotification decides by foreground state and engine mode whether to show it, either
 * through the lazily chosen FcmInterface or by building it on an IO coroutine.
 */
package com.callalin.platform.ui.push

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.android.NXPEngine
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.push.interfaces.FcmInterface
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.NUINotificationStyleInfo
import com.callalin.platform.ui.push.model.NUIPushInfo
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.push.NPUserActivityReceiver
import org.json.JSONException

/**
 * BaseFcmMessaging 역할을 하는 클래스
 */
class NUIBaseFcmMessagingServiceImpl: FcmInterface {
    /**
     * The implementation is chosen once, on first use, from NXPEngine.isEngine at that moment, and
     * is handed this object; later changes to the flag are not seen.
     */
    private val fcmInterface: FcmInterface by lazy {
        if (NXPEngine.isEngine) NUIFcmEngineImpl(this)
        else NUIFcmNativeImpl(this)
    }

    /**
     * Data key whose presence marks a message for the main path; any message lacking it goes to
     * notifyOtherNotification instead.
     */
    private val KEY_SENDER = "senderNPSN"

    // 알림 메시지 전송
    fun notifyNotification(
        context: Context,
        message: NUINotificationMessage,
        notificationData: Bundle,
        activityDetectionInfo: NUIActivityDetectionLogInfo,
        isRemotePush: Boolean
    ) {
        // onPushReceive is reported for every message that reaches this method, before deciding
        // whether anything is shown.
        NUIPush.instance.onPushReceive(context, message, activityDetectionInfo)

        // In the foreground, engine apps always hand off to the engine implementation, while
        // native apps show only forced or foreground-flagged messages; in the background, every
        // message is shown.
        if (NXApplicationUtil.isRunningForeground(context)) {
            ToyLog.d(Push.PUSH, "Received message on foreground.")
            if (NXPEngine.isEngine) {
                // 엔진 앱은 엔진 구현으로 notification을 전송함.
                ToyLog.d(Push.PUSH, "Engine received notification. message is $notificationData")
                fcmInterface.notifyNotification(context, message, notificationData)
            } else {
                // 네이티브 앱의 foreground 상태 처리.
                ToyLog.d(Push.PUSH, "Native App received notification.")

                // foreground push이거나 force push일 때만 알림메시지를 표출.
                if ("1" == message.isForeground || message.isForce) {
                    // The four-argument overload skips onPushReceive and the foreground checks and
                    // only builds and posts.
                    notifyNotification(context, message, notificationData, isRemotePush)
                }
            }
        } else {
            ToyLog.d(Push.PUSH, "Received notification on Background. messageData length : ${notificationData.keySet().size}, messageData : $notificationData")
            notifyNotification(context, message, notificationData, isRemotePush)
        }
    }

    /**
     * TapjoyNoti 전송
     */
    private fun notifyOtherNotification(
        context: Context,
        remoteMessageBundle: Bundle,
        messageData: Map<String, String>
    ) {
        // If the useTapjoyNoti metadata is not true, the message is dropped without any
        // notification.
        if (NXApplicationUtil.getAppMetaDataTypeBoolean(context, "useTapjoyNoti")) {
            val bDataStr = NXPJsonUtil.toJsonString(messageData)
            // In the foreground the JSON of the data map goes to Unity and nothing is posted
            // natively.
            if(NXApplicationUtil.isRunningForeground(context)) {
                // use unity
                NUIUnity.unitySendMessage("NPAccount", "OnMessageReceived", bDataStr)
            } else {
                // use native.
                // body가 비어 있으면 message 값을 body로 사용
                val nm = remoteMessageBundle.getString("body", "")
                // If both body and message are missing, body ends up as an empty string.
                if(nm.isNullOrEmpty()) {
                    remoteMessageBundle.putString("body", remoteMessageBundle.getString("message", ""))
                }
                val msg = NUINotificationMessage.from(context, remoteMessageBundle)
                // isRemotePush is true here, and onPushReceive is not called on this path.
                notifyNotification(context, msg, remoteMessageBundle, true)
            }
        }
    }

    @Throws(JSONException::class)
    override fun onLocalPush(context: Context, bundle: Bundle, message: NUINotificationMessage) {
        fcmInterface.onLocalPush(context, bundle, message)
    }

    /**
     * 활동감지 푸시 저장
     */
    private fun saveRemotePush(context: Context, message: NUINotificationMessage, bundle: Bundle): Boolean {
        // The id is the wall-clock time as six digits, for example 14:05:09 gives "140509" and
        // request code 140509. Two pushes in the same second share the id and the PendingIntent,
        // so FLAG_UPDATE_CURRENT replaces the earlier one's extras.
        val pushId = NXPDateUtil.getCurrentTimeFormat("HHmmss")
        val alarmCalendar = Calendar.getInstance()
        alarmCalendar.add(Calendar.HOUR_OF_DAY, 1)
        val activityDetectionIntent = Intent(context, NPUserActivityReceiver::class.java)
        activityDetectionIntent.putExtra("pushId", pushId)
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            Integer.parseInt(pushId),
            activityDetectionIntent,
            if (android.os.Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        )
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        return try {
            // Without exact-alarm permission on API 31 and later, an inexact alarm is used, so it
            // may fire later than one hour.
            if (android.os.Build.VERSION.SDK_INT >= 31 && am.canScheduleExactAlarms().not())
                am.set(AlarmManager.RTC_WAKEUP, alarmCalendar.timeInMillis, pendingIntent)
            else
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmCalendar.timeInMillis, pendingIntent)

            val activityDetectionInfo = NUIActivityDetectionLogInfo(
                isActivityDetection = true,
                serverToClientTime = NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0),
                previousActionInfo = NUIUserActivitySharedPreference(context).previousActionInfo
            )
            // mapNotNull drops nothing because the Pair is never null; any value that getString
            // cannot return as a String is stored as "".
            val dataMap = bundle.keySet().mapNotNull {
                val value = bundle.getString(it)
                Pair(it, value ?: "")
            }.toMap()
            ToyLog.d(Push.ACTIVITY_DETECTION_PUSH, "[$pushId] Saved push info : $activityDetectionInfo")
            NUIUserActivitySharedPreference(context).savePushInfo(
                pushId,
                NUIPushInfo(message, dataMap, activityDetectionInfo)
            )
            // true tells onMessageReceived that the push was deferred, so it returns without
            // showing anything.
            true
        } catch (e: Exception) {
            ToyLog.e(Push.ACTIVITY_DETECTION_PUSH, "Catch exception when registering an alarm. exception message is ${e.message}")
            // false makes the caller fall through to showing the push at once.
            false
        }
    }


    /**
     * Fcm에 알림메시지 전송
     */
    fun notify(context: Context, msg: NUINotificationMessage, extra: Bundle) {
        // Both notify and the override below delegate directly, without onPushReceive or
        // foreground checks.
        ToyLog.d(Push.PUSH, "Call Engine notifyNotification")
        fcmInterface.notifyNotification(context, msg, extra)
    }

    override fun notifyNotification(context: Context, msg: NUINotificationMessage, extra: Bundle) {
        fcmInterface.notifyNotification(context, msg, extra)
    }

    fun onNewToken(context: Context, token: String) {
        ToyLog.dd("Notification.onNewToken")
        NUIFcmUtil().storeRegistrationToken(context,token) //FCM Push 토큰 저장
        // The token is stored locally before registration, which is passed null as its third
        // argument.
        NUIPush.instance.registerPush(context, token, null)
    }

    fun notifyNotification(
        context: Context,
        message: NUINotificationMessage,
        extra: Bundle,
        isRemotePush: Boolean
    ) {
        // The caller returns before the notification is posted; building runs on the IO dispatcher
        // in a fresh scope on every call.
        CoroutineScope(Dispatchers.IO).launch {
            val builder = NUINotificationBuilder(context)
            // Banner-style messages get a ".banner" suffix on their group, so they group apart
            // from plain ones; a null styleInfo counts as non-banner.
            if (message.styleInfo?.styleType != NUINotificationStyleInfo.StyleType.Banner) {
                builder.setGroup(message.group)
            }
            else {
                builder.setGroup(message.group + ".banner")
            }

            // The same id goes to build and to notify, so the posted notification matches what was
            // built.
            val notificationId = NUINotificationSharedPreferenceUtils.getCurrentNotificationId(context)
            val builtNotification = builder.build(context, message, isRemotePush, notificationId)
            NUINotificationManager.notify(context, builtNotification, notificationId)
        }
    }

    @JvmOverloads
    fun onMessageReceived(context: Context, remoteMessage: RemoteMessage, customIntent: Intent? = null) {
        ToyLog.dd("onMessageReceived: $remoteMessage")
        // Overwritten on every call, and reset to null when no custom intent is passed.
        customPushIntent = customIntent?.apply {
            if(this.component != null){ // extras를 앱의 ClassLoader로 읽도록 설정
                this.setExtrasClassLoader(context.classLoader)
            }
        }
        val remoteMessageBundle = Bundle()
        val messageData = remoteMessage.data
        messageData.forEach { (k, v) ->
            remoteMessageBundle.putString(k, v)
        }
        // The message id is added only when it is present and non-empty.
        remoteMessage.messageId?.let {
            if(it.isNotEmpty()){
                remoteMessageBundle.putString("google.message_id", it)
            }
        }

        if (remoteMessageBundle.isEmpty || !remoteMessageBundle.containsKey(KEY_SENDER)) {
            ToyLog.d(Push.PUSH, "Message bundle is empty")
            notifyOtherNotification(context, remoteMessageBundle, messageData)
        } else {
            val message = NUINotificationMessage.from(context, remoteMessageBundle).apply {
                // Falls back to "{}" when serialization returns null.
                originalJson = NXPJsonUtil.toJsonString(messageData) ?: "{}"
            }

            // The push is deferred only when useActivity is "1", the detector reports a delay, and
            // the alarm is saved. Any other case shows it now.
            if (message.useActivity == "1") {
                if (NUIUserActivityDetection().isPushDelay(context)) {
                    if (saveRemotePush(context, message, remoteMessageBundle)) {
                        return
                    }
                }
            }

            // Immediate display uses default activity-detection info and marks the push as remote.
            notifyNotification(
                context,
                message,
                remoteMessageBundle,
                NUIActivityDetectionLogInfo(),
                true
            )
        }
    }

    companion object {
        /**
         * Process-wide value holding the last custom intent given to onMessageReceived, or null.
         */
        var customPushIntent: Intent? = null
    }
}
