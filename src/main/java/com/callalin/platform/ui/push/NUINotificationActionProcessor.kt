/*
 * Handles an intent that may have come from a notification action. When the intent carries the
 * notification-id extra, processFromContext cancels that notification first and then logs the
 * button click. The id, message and button are read from the extras written by
 * NUINotificationIntentBuilder.setActionInformationBundleExtra.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.content.Intent

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

object NUINotificationActionProcessor {
    private fun handleDismissNotificationFromAction(context: Context, intent: Intent) {
        val notificationId =
            intent.getIntExtra(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_ID, -1)
        // The default of -1, and any id of zero or below, counts as no notification, so nothing is
        // cancelled.
        if (notificationId > 0) {
            NUINotificationManager.cancel(context, notificationId)
        }
    }

    private fun isNexonNotificationIntent(intent: Intent): Boolean {
        return intent.hasExtra(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_ID)
    }

    private fun processIntent(context: Context, intent: Intent) {
        handleDismissNotificationFromAction(context, intent)
        sendActionClickLog(context, intent)
    }

    private fun sendActionClickLog(
        context: Context,
        intent: Intent
    ) {
        // If a read fails, both values stay null and no click log is sent. The exception is logged
        // instead of being thrown.
        var message: NUINotificationMessage? = null
        var buttonInfo: NUINotificationButtonInfo? = null
        try {
            intent.setExtrasClassLoader(context.classLoader) // 여기서 우리 패키지를 명시적으로 exception 에러가 아닌 인식이 가능해진다.
            val bundle = intent.getBundleExtra(
                NUINotificationIntentBuilder.TOY_NOTIFICATION_BUNDLE_EXTRA
            )
            message =
                bundle?.getParcelable<NUINotificationMessage>(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE)
            buttonInfo =
                bundle?.getParcelable<NUINotificationButtonInfo>(NUINotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO)
        } catch (e: Exception) {
            ToyLog.e(Push.PUSH, "Catch exception when getting parcelable extra. message is : " + e.message)
        }
        // Both objects are needed because the log combines message fields with the button's name,
        // action and URL.
        if (message != null && buttonInfo != null) {
            NUINotificationActionExecutor(context).sendActionClickLog(
                message,
                buttonInfo
            )
        }
    }

    fun processFromContext(context: Context, intent: Intent) {
        if (!isNexonNotificationIntent(intent)) {
            return
        }
        processIntent(context, intent)
    }
}
