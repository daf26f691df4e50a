/*
 * Runs a notification button's action from a scheduled job. The job's extras carry the message and
 * the button as JSON strings, which are parsed into NUINotificationMessage and
 * NUINotificationButtonInfo. They are then handed to NUINotificationActionExecutor, which logs the
 * click first and then performs the action.
 */
package com.callalin.platform.ui.push

import android.annotation.SuppressLint
import android.app.job.JobParameters
import android.app.job.JobService
import android.os.PersistableBundle
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

@SuppressLint("SpecifyJobSchedulerIdRange")
class NUINotificationJobService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        val bundle: PersistableBundle = params.extras
        val notificationMessageStr = bundle.getString("NOTIFICATION_MESSAGE")
        val buttonInfoStr = bundle.getString("BUTTON_INFO")
        var notificationMessage: NUINotificationMessage? = null
        var buttonInfo: NUINotificationButtonInfo? = null

        // Either parse may throw, and the exception is only logged. A failure leaves one or both
        // values null, and the job then ends without acting.
        try {
            notificationMessage = NXPJsonUtil.fromObject(notificationMessageStr, NUINotificationMessage::class.java)
            buttonInfo = NXPJsonUtil.fromObject(buttonInfoStr, NUINotificationButtonInfo::class.java)
        } catch (e: Exception) {
            ToyLog.e(Push.PUSH, "Catch exception when getting parcelable extra. message is : ${e.message}")
        }

        if (notificationMessage != null && buttonInfo != null) {
            // Identity comparison against the NotDefined action: a button with no defined action
            // is dropped before any click log is sent.
            if (buttonInfo.actionInfo.action === NUINotificationActionInfo.Action.NotDefined) {
                return false
            }

            NUINotificationActionExecutor(this.applicationContext).apply {
                sendActionClickLog(notificationMessage, buttonInfo)
                handleAction(notificationMessage, buttonInfo)
            }
        }

        // Returning false tells JobScheduler that the work finished inside this call, so no later
        // jobFinished call is expected.
        return false
    }

    /**
     * Returning false means an interrupted job is not rescheduled.
     */
    override fun onStopJob(params: JobParameters): Boolean {
        return false
    }
}
