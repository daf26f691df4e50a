/*
 * Performs a notification button action in an IntentService. It reads the message and the button
 * as Parcelable extras rather than JSON strings, then sends the click log and runs the action
 * through NUINotificationActionExecutor, as the job service does.
 */
package com.callalin.platform.ui.push

import android.app.IntentService
import android.content.Intent
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

class NUINotificationService(val name: String = "NXPNotificationService") : IntentService(name) {

    override fun onHandleIntent(intent: Intent?) {
        // onHandleIntent runs on the service's worker thread, and a null intent is ignored.
        intent ?: return

        var notificationMessage: NUINotificationMessage? = null
        var buttonInfo: NUINotificationButtonInfo? = null

        // A read failure is only logged; the null check below then skips the action.
        try {
            notificationMessage =
                intent.getParcelableExtra("NOTIFICATION_MESSAGE")
            buttonInfo =
                intent.getParcelableExtra("BUTTON_INFO")
        } catch (e: Exception) {
            ToyLog.e(Push.PUSH, "Catch exception when getting parcelable extra. message is : ${e.message}")
        }

        if (notificationMessage != null && buttonInfo != null) {

            // Buttons whose action is NotDefined produce neither a click log nor an action.
            if (buttonInfo.actionInfo.action === NUINotificationActionInfo.Action.NotDefined) {
                return
            }

            NUINotificationActionExecutor(this.applicationContext).apply {
                sendActionClickLog(notificationMessage, buttonInfo)
                handleAction(notificationMessage, buttonInfo)
            }
        }
    }
}
