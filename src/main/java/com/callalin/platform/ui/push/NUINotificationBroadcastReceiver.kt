/*
 * Receives the broadcast fired by Upstream notification buttons. It cancels the tapped
 * notification and hands the follow-up work to NUINotificationJobService through JobScheduler. The
 * message and button reach the job as JSON strings, because a PersistableBundle holds only simple
 * values and cannot carry Parcelables.
 */
package com.callalin.platform.ui.push

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle

import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXJsonUtil
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

internal class NUINotificationBroadcastReceiver : BroadcastReceiver() {
    /**
     * Reports whether a class of that name can be loaded. Only ClassNotFoundException maps to
     * false.
     */
    private fun isClassExist(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        var id = -1
        var bundle: Bundle? = null
        var message: NUINotificationMessage? = null
        var buttonInfo: NUINotificationButtonInfo? = null
        try {
            intent.setExtrasClassLoader(context.classLoader) // 여기서 우리 패키지를 명시적으로 exception 에러가 아닌 인식이 가능해진다.
            id = intent.getIntExtra(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_ID, -1)
            bundle =
                intent.getBundleExtra(NUINotificationIntentBuilder.TOY_NOTIFICATION_BUNDLE_EXTRA)
            message =
                bundle?.getParcelable(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE)
            buttonInfo =
                bundle?.getParcelable(NUINotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO)
        } catch (e: Exception) {
            ToyLog.e("Catch exception when getting parcelable extra. message is : ${e.message}")
        }
        // The notification is cancelled whenever a positive id was read, even if the message or
        // button could not be read.
        if (id > 0) NUINotificationManager.cancel(context, id)
        // A job is scheduled only when both objects were read and the job service class can be
        // loaded. Otherwise the click only cancels the notification.
        if (message != null && buttonInfo != null && isClassExist(NUINotificationJobService::class.java.name)) {
            // Every schedule uses the same job id, so a newer click replaces a job with that id
            // that has not run yet. setOverrideDeadline(0) lets the job run without waiting for
            // any other condition.
            val jobInfo = JobInfo.Builder(
                18322,
                ComponentName(context, NUINotificationJobService::class.java)
            )
                .setOverrideDeadline(0)
                .setExtras(
                    PersistableBundle().apply {
                        putString(
                            NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE, NXJsonUtil.toJsonString(message)
                        )
                        putString(NUINotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO, NXJsonUtil.toJsonString(buttonInfo))
                    }
                )
                .build()
            val jobScheduler =
                context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            jobScheduler.schedule(jobInfo)
        }
    }
}
