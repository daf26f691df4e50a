package com.callalin.platform.ui.push

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * Builds the system notification of a push message: its channel, icon, colour, texts, group, and
 * the tap that opens the app with the click information NUIPush.onNewIntent reads.
 */
internal class NUINotificationBuilder(context: Context) {
    private var group: String? = null

    fun setGroup(group: String?) {
        this.group = group
    }

    fun build(context: Context, message: NUINotificationMessage, isRemotePush: Boolean, notificationId: Int): Notification {
        val builder = NotificationCompat.Builder(context, NUINotificationManager.getChannelId(context, message.sound) ?: "")
            .setSmallIcon(message.iconResource)
            .setColor(message.color)
            .setContentTitle(message.subject)
            .setContentText(message.body)
            .setGroup(group)
            .setAutoCancel(true)
        val intentBuilder = NUINotificationIntentBuilder()
        intentBuilder.getLaunchingIntent(context)?.let {
            intentBuilder.setClickInformationBundleExtra(it, message, isRemotePush)
            intentBuilder.setNotificationMessageBundleExtra(it, message)
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, it,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        }
        return builder.build()
    }
}
