/*
 * Turns one notification button into a NotificationCompat.Action whose PendingIntent depends on
 * the button's action kind. Upstream buttons fire a broadcast to NUINotificationBroadcastReceiver.
 * Every other kind starts activities, with NUINotificationOpenActivity placed on top of an
 * optional activity for that action. Both paths attach the button, the message and the
 * notification id through NUINotificationIntentBuilder, so the receiving side can cancel the
 * notification and log the click.
 */
package com.callalin.platform.ui.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

internal class NUINotificationActionBuilder {
    /**
     * Android 12 (API 31) and later require each PendingIntent to declare whether it is mutable,
     * so FLAG_IMMUTABLE is added there. FLAG_UPDATE_CURRENT means that a later build with the same
     * reqCode and matching intents replaces the extras of the existing PendingIntent. Each button
     * therefore needs its own reqCode to keep its own data.
     */
    private val pendingIntentFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    } else {
        PendingIntent.FLAG_UPDATE_CURRENT
    }

    /**
     * Returns the activity intent an action should open beneath the base activity, or null when
     * none is needed. Upstream and any unlisted action return null. DeepLink and AppLink both
     * produce the same ACTION_VIEW intent for the button URL. AppLaunch returns null when the app
     * has no launcher activity that can be resolved.
     */
    private fun getActionIntent(context: Context, buttonInfo: NUINotificationButtonInfo, message: NUINotificationMessage): Intent? {
        when(buttonInfo.actionInfo.action) {
            NUINotificationActionInfo.Action.Upstream -> {
                return null
            }
            NUINotificationActionInfo.Action.WebLink -> {
                val openIntent = NUINotificationIntentBuilder().getOpenWebIntent(buttonInfo.actionInfo.url)
                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                return openIntent
            }
            NUINotificationActionInfo.Action.DeepLink -> {
                val openIntent = NUINotificationIntentBuilder().getOpenAppIntent(buttonInfo.actionInfo.url)
                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                return openIntent
            }
            NUINotificationActionInfo.Action.AppLink -> {
                val openIntent = NUINotificationIntentBuilder().getOpenAppIntent(buttonInfo.actionInfo.url)
                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                return openIntent
            }
            NUINotificationActionInfo.Action.AppLaunch -> {
                val launchIntent = NUINotificationIntentBuilder().getLaunchingIntent(context)
                launchIntent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                launchIntent?.let {
                    // The launcher intent carries the message and a remote-push click bundle, so
                    // the launched activity can read both.
                    NUINotificationIntentBuilder().setNotificationMessageBundleExtra(it, message)
                    NUINotificationIntentBuilder().setClickInformationBundleExtra(it, message, true)
                }
                return launchIntent
            }
            else -> return null
        }
    }

    fun build(context: Context, buttonInfo: NUINotificationButtonInfo, message: NUINotificationMessage, notificationId: Int, reqCode: Int): NotificationCompat.Action {
        when(buttonInfo.actionInfo.action) {
            NUINotificationActionInfo.Action.Upstream -> {
                val broadcastIntent = NUINotificationIntentBuilder().getBroadcastIntent(context)
                NUINotificationIntentBuilder().setActionInformationBundleExtra(broadcastIntent, buttonInfo, message, notificationId)

                val broadcastIntentPendingIntent =
                    PendingIntent.getBroadcast(context, reqCode, broadcastIntent, pendingIntentFlag)
                return NotificationCompat.Action.Builder(
                    0,
                    buttonInfo.name,
                    broadcastIntentPendingIntent
                ).build()
            }
            else -> {
                val baseIntent = NUINotificationIntentBuilder().getBaseIntent(context)
                NUINotificationIntentBuilder().setActionInformationBundleExtra(baseIntent, buttonInfo, message, notificationId)
                // getActivities treats the last intent as the activity shown on top and places the
                // earlier ones below it in the stack. listOfNotNull drops a null action intent,
                // which leaves only the base intent. Example: a WebLink button yields [browser
                // intent, open-activity intent].
                val baseIntentPendingIntent =
                    PendingIntent.getActivities(
                        context,
                        reqCode,
                        listOfNotNull(getActionIntent(context, buttonInfo, message), baseIntent).toTypedArray(),
                        pendingIntentFlag
                    )
                return NotificationCompat.Action.Builder(
                    0,
                    buttonInfo.name,
                    baseIntentPendingIntent
                ).build()
            }
        }
    }
}
