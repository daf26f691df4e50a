/*
 * Shows stored push messages when activity recognition reports a change in the user's movement, or
 * when a per-push timeout alarm fires. requestActivityDetection first gets the user's consent and
 * the ACTIVITY_RECOGNITION permission. It then registers enter and exit transitions with the
 * ActivityRecognition client and stores the notification mode and detection conditions. onReceive
 * handles both the transition broadcasts and the timeout alarms, and both paths end in
 * notifyNotification, which shows a stored push and removes it. notificationRestore re-arms
 * timeout alarms for stored pushes that are at most an hour old. All state lives in
 * NUIUserActivitySharedPreference, which each method re-creates from a Context.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.tasks.Task
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.push.model.NUIActivityDetectionCondition

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

import kr.co.callalin.npaccount.push.NPUserActivityReceiver

class NUIUserActivityDetection {

    /**
     * Used as the action of the transition PendingIntent; the explicit component set beside it is
     * what routes the broadcast to NPUserActivityReceiver.
     */
    private val ACTION_TRANSITION_RECEIVER: String = "android.intent.action.ACTION_TRANSITION_RECEIVER"
    private val KEY_NXLOG_GS_ACTIVITY_RECOGNITION_AGREE_TYPE: String = "GameScale_ActivityRecognitionAgree"
    /**
     * These two values are compared with the stored notificationType in onReceive; the stored
     * value comes from the notificationType argument of requestActivityDetection, and any other
     * value makes transition events do nothing.
     */
    private val NOTI_TYPE_ALWAYS_CHANGE_POINT: String = "ALWAYS_CHANGE_POINT"

    private val NOTI_TYPE_SPECIFIC_CHANGE_POINT: String = "SPECIFIC_CHANGE_POINT"

    // 감지할 행동 유형별 진입/이탈 전환 목록
    private val activityTransitionList: List<ActivityTransition> = listOf(
        DetectedActivity.IN_VEHICLE,
        DetectedActivity.ON_BICYCLE,
        DetectedActivity.STILL,
        DetectedActivity.WALKING,
        DetectedActivity.RUNNING,
        DetectedActivity.ON_FOOT
    ).flatMap { activityType ->
        listOf(
            ActivityTransition.ACTIVITY_TRANSITION_ENTER,
            ActivityTransition.ACTIVITY_TRANSITION_EXIT
        ).map { transition ->
            ActivityTransition.Builder()
                .setActivityType(activityType)
                .setActivityTransition(transition)
                .build()
        }
    }

    /**
     * Flushes every stored push at once: each one is shown with the same before/after pair, and
     * its pending timeout alarm is then cancelled so it cannot fire for a push that is already
     * gone.
     */
    private fun notifyNotification(context: Context, before: String, after: String) {
        val preference = NUIUserActivitySharedPreference(context)
        val pushInfoList = preference.getPushInfoList()

        pushInfoList.keys.forEach { key ->
            notifyNotification(context, key, before, after, false)

            val requestCode = NPUserActivityReceiver.defaultCode
            val intent = Intent(context, NPUserActivityReceiver::class.java)
            intent.putExtra("pushId", key)

            // The request code and the intent match the ones notificationRestore uses, so this
            // PendingIntent matches the scheduled alarm and cancel removes it; keys must therefore
            // parse as Int.
            val pendingIntent = PendingIntent.getBroadcast(
                context, key.toInt(), intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                else
                    PendingIntent.FLAG_UPDATE_CURRENT
            )

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            try {
                alarmManager.cancel(pendingIntent)
                pendingIntent.cancel()
            } catch (ex: Exception) {
                ToyLog.d(Push.PUSH, "AlarmManager.cancel() or PendingIntent.cancel() error message : ${ex.message}")
            }
        }
    }

    /**
     * Shows a single stored push, stamped with the current time, the before/after activity strings
     * and whether it came from a timeout, then deletes it so it is shown once.
     */
    private fun notifyNotification(
        context: Context,
        pushId: String,
        before: String,
        after: String,
        isTimeout: Boolean
    ) {
        val preference = NUIUserActivitySharedPreference(context)
        val pushInfoList = preference.getPushInfoList()
        val info = pushInfoList[pushId]

        // An unknown or already-removed pushId does nothing, so a timeout alarm that arrives after
        // a transition flush is harmless.
        info?.apply {
            activityDetectionLogInfo.apply {
                notificationTime = NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)
                previousActionInfo = before
                afterActionInfo = after
                isPushTimeout = isTimeout
            }

            // Every bundleMap value is flattened with toString, so the receiver sees only String
            // extras.
            val bundle = Bundle().apply {
                for ((key, value) in bundleMap) {
                    putString(key, value.toString())
                }
            }

            NUIBaseFcmMessagingServiceImpl().notifyNotification(
                context, message, bundle, activityDetectionLogInfo, true
            )

            preference.removePushInfo(pushId)
        }
    }

    /**
     * Produces the batch signature compared in the ALWAYS_CHANGE_POINT mode, for example events
     * WALKING then STILL give "[WALKING,STILL]" and an empty list gives "[]".
     */
    private fun getActivityInfo(events: List<ActivityTransitionEvent>): String {
        return events.joinToString(prefix = "[", postfix = "]", separator = ",") { event ->
            getActivityType(event.activityType)
        }
    }

    /**
     * Types not listed here map to an empty string, which can never equal a condition's before or
     * after name unless that name is empty.
     */
    private fun getActivityType(activityType: Int): String {
        return when (activityType) {
            DetectedActivity.IN_VEHICLE -> "IN_VEHICLE"
            DetectedActivity.ON_BICYCLE -> "ON_BICYCLE"
            DetectedActivity.ON_FOOT -> "ON_FOOT"
            DetectedActivity.STILL -> "STILL"
            DetectedActivity.UNKNOWN -> "UNKNOWN"
            DetectedActivity.TILTING -> "TILTING"
            DetectedActivity.WALKING -> "WALKING"
            DetectedActivity.RUNNING -> "RUNNING"
            else -> ""
        }
    }

    private fun sendActivityPermissionNXLog(isEnabled: Boolean) {
        // compareTo(false) turns true into 1 and false into 0.
        val params = mapOf(
            "permissiongrantresult" to isEnabled.compareTo(false), // 0=거부, 1=동의
            "permissiongranttime" to NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)
        )

        NXPNXLog.sendNXLog(KEY_NXLOG_GS_ACTIVITY_RECOGNITION_AGREE_TYPE, NXPJsonUtil.toJsonString(params))
    }

    private fun showPermissionConfirmDialog(
        activity: Activity,
        listener: (Boolean) -> Unit
    ) {
        val preference = NUIUserActivitySharedPreference(activity.applicationContext)
        // A true flag means the dialog was already shown, so the stored answer is reused; it is
        // confirmed against the runtime permission so that a revoked grant reads as false, and no
        // log is sent on this path.
        if (preference.firstTimeAskingActivityDetection) {
            var isEnabled = preference.grantedActivityDetection
            if (isEnabled) {
                isEnabled = NUIRuntimePermission.checkGrantedPermission(
                    activity.applicationContext, Manifest.permission.ACTIVITY_RECOGNITION
                )
            }
            listener.invoke(isEnabled)
        } else {
            // Only answers from the dialog path are logged, and the log goes out before the
            // caller's listener runs.
            val delegateListener: (Boolean) -> Unit = {
                sendActivityPermissionNXLog(it)
                listener.invoke(it)
            }

            NUIRuntimePermission.showPermissionConfirmDialog(
                activity,
                arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                { result ->
                    val isEnabled = result.errorCode == NXToyErrorCode.SUCCESS.code
                    // Saved before the system prompt, so grantedActivityDetection records the
                    // dialog answer even if the system permission is later denied.
                    preference.firstTimeAskingActivityDetection = true
                    preference.grantedActivityDetection = isEnabled

                    if (isEnabled) {
                        NUIRuntimePermission.requestPermissionsWithoutExplanation(
                            activity,
                            arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                            NUIPermissionRequestCodes.REQUEST_USER_ACTIVITY_TRANSITION.code
                        ) { requestCode, permissions, grantResults ->
                            delegateListener.invoke(grantResults.isNotEmpty() && grantResults.first() == PackageManager.PERMISSION_GRANTED)
                        }
                    } else {
                        delegateListener.invoke(isEnabled)
                    }
                }
            )
        }
    }

    /**
     * True only when detection is enabled, the last transition registration succeeded, consent is
     * stored and the runtime permission is still granted; any one false value gives false.
     */
    fun isPushDelay(
        context: Context
    ): Boolean {
        val preference = NUIUserActivitySharedPreference(context)
        val isEnabledActivityDetection = preference.enableActivityDetection
        val isRequestActivityDetectionResult = preference.requestActivityDetectionResult
        var isGranted: Boolean = preference.grantedActivityDetection

        if (isGranted) {
            isGranted = NUIRuntimePermission.checkGrantedPermission(
                context, Manifest.permission.ACTIVITY_RECOGNITION
            )
        }

        return (isEnabledActivityDetection) && (isRequestActivityDetectionResult) && (isGranted)
    }

    /**
     * For each stored push, the age is computed from its serverToClientTime; pushes older than 60
     * minutes are dropped, and the others get a timeout alarm for the rest of their hour.
     */
    fun notificationRestore(
        context: Context
    ) {
        // pushinfo list 순회하면서 noti 등록.
        val preference = NUIUserActivitySharedPreference(context)
        // Both timestamps go through the same pattern, so the literal 'Z' is not read as a zone
        // and the two values stay comparable with each other.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        val strCurTime = NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)

        // 현재 시간
        val calendarCurTime = Calendar.getInstance().apply {
            time = dateFormat.parse(strCurTime)
        }

        preference.getPushInfoList().forEach {
            val key = it.key
            val value = it.value

            try {
                val calendarServerToClintTime = Calendar.getInstance()
                val stcTime = value.activityDetectionLogInfo.serverToClientTime

                // 신호 보낸 시간
                calendarServerToClintTime.time = dateFormat.parse(stcTime)

                // 현재 시간 - 신호 보낸 시간 비교
                val millies = calendarCurTime.timeInMillis - calendarServerToClintTime.timeInMillis
                // Truncates toward zero, so 90 seconds count as 1 minute; a timestamp in the
                // future gives a negative value and is kept.
                val minutes = TimeUnit.MILLISECONDS.toMinutes(millies)
                ToyLog.dd("[$key] Time difference : $minutes")

                // Exactly 60 minutes is kept and gets an alarm at the current time, so it fires
                // almost at once.
                if (minutes > 60) {
                    // 1시간 지난 푸시정보는 삭제
                    preference.removePushInfo(key)
                } else {
                    // 현재 시간에서 지연 시간(minutes) 추가
                    val restoreTime = Calendar.getInstance().apply {
                        // The alarm is set for the rest of the hour after now. For example, a push
                        // received 20 minutes ago fires 40 minutes from now.
                        add(Calendar.MINUTE, (60 - minutes).toInt())
                    }.timeInMillis

                    // 푸시 메시지 timeout 타이머 등록
                    val requestCode = NPUserActivityReceiver.defaultCode
                    val intent = Intent(context, NPUserActivityReceiver::class.java).apply {
                        putExtra("pushId", key)
                    }

                    // Same request code and intent as the cancel in notifyNotification;
                    // rescheduling the same key replaces the earlier alarm because of
                    // FLAG_UPDATE_CURRENT.
                    val pendingIntent = PendingIntent.getBroadcast(
                        context, key.toInt(), intent,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        else
                            PendingIntent.FLAG_UPDATE_CURRENT
                    )

                    // Alarm 설정
                    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    // Without exact-alarm permission on Android 12 and later, an inexact alarm is
                    // used instead, and the system may deliver it late.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()){
                        alarmManager.set(AlarmManager.RTC_WAKEUP, restoreTime, pendingIntent)
                    } else {
                        alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            restoreTime,
                            pendingIntent
                        )
                    }
                }
            } catch (ex: Exception) {
                // A bad timestamp or a non-numeric key skips only that entry and leaves it stored.
                ex.printStackTrace()
            }
        }

    }

    /**
     * Handles two kinds of broadcast: transition results from the registration in
     * requestActivityDetection, and timeout alarms that carry a pushId extra.
     */
    fun onReceive(
        context: Context,
        intent: Intent
    ) {
        val preference = NUIUserActivitySharedPreference(context)

        if (ActivityTransitionResult.hasResult(intent)) {
            ActivityTransitionResult.extractResult(intent)?.apply {
                this.transitionEvents?.run {
                    // Only the activity type is read, so the enter and exit events of the same
                    // activity give the same name.
                    val activityInfo = getActivityInfo(this)
                    ToyLog.dd("Activity transition events : $activityInfo")

                    when (preference.notificationType) {
                        NOTI_TYPE_ALWAYS_CHANGE_POINT -> {
                            val previousActionInfo = preference.previousActionInfo

                            // Any difference in the batch string triggers a flush, including the
                            // same activities arriving in a new order.
                            if (activityInfo != previousActionInfo) {
                                // noti 출력 후 데이터 저장
                                notifyNotification(context, previousActionInfo, activityInfo)
                                preference.previousActionInfo = activityInfo
                            }
                        }
                        NOTI_TYPE_SPECIFIC_CHANGE_POINT -> {
                            val conditionList = preference.detectionConditionList
                            // Each condition acts as a two-step trigger: seeing before arms it,
                            // seeing after while armed fires it, and any other type disarms it.
                            // For example, with before STILL and after WALKING, the events STILL
                            // then WALKING fire, but STILL, RUNNING, WALKING do not.
                            this.forEach { event ->
                                val type = getActivityType(event.activityType)

                                for (condition in conditionList) {
                                    when {
                                        condition.isPreviousActivityDetected && type == condition.after -> {
                                            notifyNotification(context, condition.before, condition.after)
                                            condition.isPreviousActivityDetected = false
                                            // After one condition fires, the rest of the
                                            // conditions are not checked for this event.
                                            break
                                        }
                                        type == condition.before -> {
                                            condition.isPreviousActivityDetected = true
                                        }
                                        else -> {
                                            condition.isPreviousActivityDetected = false
                                        }
                                    }
                                }
                            }

                            // Saved so the armed flags carry over to the next broadcast.
                            preference.saveDetectionConditionList(conditionList)
                        }
                    }
                }
            }
        } else {
            // notification timeout 알람을 받았을 때 (activity 전환 결과가 없는 경우)
            val pushInfo = intent.extras?.getString("pushId")
            ToyLog.dd("UserActivityReceiver - onReceive : $pushInfo")
            // pushId가 존재할 경우에만 처리
            pushInfo?.apply {
                val previousActionInfo = preference.previousActionInfo
                // A timeout shows only this push, with UNKNOWN as the after state and the timeout
                // flag set.
                notifyNotification(context, pushInfo, previousActionInfo, "UNKNOWN", true)
            }
        }
    }

    /**
     * The lint check is suppressed because the transition request runs only after
     * showPermissionConfirmDialog reports the permission as granted.
     */
    @SuppressLint("MissingPermission")
    fun requestActivityDetection(
        activity: Activity,
        notificationType: String,
        activityDetectionString: String,
        listener: () -> Unit
    ) {
        showPermissionConfirmDialog(activity) { permission ->
            if (permission) {
                val requestCode = NPUserActivityReceiver.defaultCode
                val intent = Intent(ACTION_TRANSITION_RECEIVER).apply {
                    component = ComponentName(activity.applicationContext, NPUserActivityReceiver::class.java)
                }

                // Mutable on Android 12 and later, because the ActivityRecognition client has to
                // fill the transition result into this intent; request code 0 and
                // FLAG_UPDATE_CURRENT make a new registration reuse the same PendingIntent.
                val pendingIntent = PendingIntent.getBroadcast(
                    activity.applicationContext, 0, intent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    else
                        PendingIntent.FLAG_UPDATE_CURRENT
                )

                val preference = NUIUserActivitySharedPreference(activity.applicationContext)
                // Covers 12 transitions: enter and exit for each of the six listed activity types.
                val request = ActivityTransitionRequest(activityTransitionList)
                val task: Task<Void> = ActivityRecognition.getClient(activity)
                    .requestActivityTransitionUpdates(request, pendingIntent)

                task.addOnSuccessListener {
                    ToyLog.dd("User activity detection registration successful.")
                    preference.requestActivityDetectionResult = true
                    preference.notificationType = notificationType
                    // 감지 조건 JSON 파싱 (실패 시 빈 목록 저장)
                    val conditionList: List<NUIActivityDetectionCondition>? = try {
                        // A JSON "null" gives a null list and malformed JSON is caught; both end
                        // up as an empty condition list.
                        NXPJsonUtil.serializeNullsGson.fromJson(
                            activityDetectionString,
                            object : TypeToken<List<NUIActivityDetectionCondition>>() {}.type
                        )
                    } catch (e: Exception) {
                        ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$activityDetectionString")
                        null
                    }
                    // Mode and conditions are stored only when registration succeeds, so a failed
                    // registration keeps the previous ones.
                    preference.saveDetectionConditionList(conditionList ?: emptyList())
                }.addOnFailureListener {
                    ToyLog.e(Push.ACTIVITY_DETECTION_PUSH, "User activity detection registration failure : ${it.localizedMessage}")
                    // A false result makes isPushDelay return false.
                    preference.requestActivityDetectionResult = false
                }
            }

            // Runs right after the permission answer, whether or not permission was granted, and
            // before the registration task finishes, so the caller cannot learn the outcome from
            // this callback.
            listener()
        }
    }
}
