/*
 * Posts and cancels app notifications and keeps a group summary notification for groups that have
 * at least two live members. It also picks a sound-specific notification channel. Each summary's
 * notification id and group key are stored as a map in preferences through
 * NUINotificationSharedPreferenceUtils. notify posts a notification, then, for non-banner groups,
 * drops summaries whose groups have emptied and posts or refreshes the summary for the new
 * notification's group. cancel removes one notification and runs the same pruning, and
 * getChannelId creates its channel before returning it.
 */
package com.callalin.platform.ui.push

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import java.util.Locale

internal object NUINotificationManager {

    /**
     * Group keys containing this text count as banners: notify skips summary handling for them,
     * and the live counts ignore them.
     */
    const val NOTIFICATION_BANNER_KEYWORD = ".banner"
    private const val NOTIFICATION_CHANNEL_ID_POSTFIX_ONE = "_general_default_one"
    private const val NOTIFICATION_CHANNEL_ID_POSTFIX_TWO = "_general_default_two"
    private const val NOTIFICATION_CHANNEL_ID_POSTFIX_THREE = "_general_default_three"
    private const val NOTIFICATION_CHANNEL_ID_POSTFIX_SILENT = "_general_default_silent"
    const val NOTIFICATION_DEFAULT_ID = 1001
    const val NOTIFICATION_DEFAULT_GROUP_ID = 1
    /**
     * Summary ids are taken from 1 to 999. Ids handed out by getCurrentNotificationId start at
     * 1002, so the two ranges stay apart.
     */
    const val NOTIFICATION_GROUP_LIMIT = 1000
    private const val NOTIFICATION_CHANNEL_DEFAULT = "default"
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE = "custom_sound_1"
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO = "custom_sound_2"
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE = "custom_sound_3"
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT = "silent_sound"

    /**
     * Returns the stored summary id for the notification's group if there is one. Otherwise it
     * claims the lowest free id below NOTIFICATION_GROUP_LIMIT and saves the map at once. Example:
     * with ids 1 and 3 taken, a new group gets 2. Returns null when all 999 ids are in use.
     */
    private fun generateNotificationGroupIfNeeded(ctx: Context, notification: Notification): Int? {
        val groupsInfo = NUINotificationSharedPreferenceUtils.getGroupsInfo(ctx)
        for (groupId in groupsInfo.keys) {
            if (notification.group == groupsInfo[groupId]) {
                return groupId
            }
        }

        for (id in 1 until NOTIFICATION_GROUP_LIMIT) {
            if (!groupsInfo.containsKey(id)) {
                groupsInfo[id] = notification.group
                NUINotificationSharedPreferenceUtils.setGroupsInfo(ctx, groupsInfo)
                return id
            }
        }

        return null
    }

    /**
     * Counts posted notifications whose status bar group key contains the group name, leaving out
     * the group's own summary (matched by its stored id) and any banner. A substring test is used
     * because the status bar group key is a longer key built by the system.
     */
    private fun getCurrentActivatedNotificationCount(context: Context, notificationManager: NotificationManager, group: String): Int {
        var counter = 0
        val notifications: Array<StatusBarNotification>? = notificationManager.activeNotifications
        val groupId = getNotificationGroupId(context, group)

        if (notifications != null) {
            for (statusBarNotification in notifications) {
                // exclude group notification
                val notificationId = statusBarNotification.id
                if (groupId != null && notificationId == groupId) {
                    continue
                }

                val groupKey = statusBarNotification.groupKey
                if (groupKey.contains(group) && !groupKey.contains(NOTIFICATION_BANNER_KEYWORD)) {
                    counter++
                }
            }
        }

        return counter
    }

    /**
     * Linear search by value that returns the first id whose stored group equals the given key, or
     * null if none does.
     */
    private fun getNotificationGroupId(ctx: Context, group: String?): Int? {
        val groupsInfo = NUINotificationSharedPreferenceUtils.getGroupsInfo(ctx)
        for (groupId in groupsInfo.keys) {
            if (groupsInfo[groupId] == group) {
                return groupId
            }
        }

        return null
    }

    @SuppressLint("DiscouragedApi")
    private fun isExistSoundFile(context: Context, fileName: String): Boolean {
        val resource: Int =
            context.getResources()
                .getIdentifier(fileName, "raw", context.getPackageName())

        return resource != 0
    }

    fun cancel(ctx: Context, notificationId: Int) {
        val notificationManager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
        cancelInvalidGroupNotification(ctx, notificationManager)
    }

    /**
     * Removes every stored group that has no live members, cancelling its summary notification,
     * then writes the reduced map back to preferences.
     */
    fun cancelInvalidGroupNotification(ctx: Context, notificationManager: NotificationManager) {
        val groupsInfo = NUINotificationSharedPreferenceUtils.getGroupsInfo(ctx)
        groupsInfo.entries.removeIf {
            val notificationId = it.key
            val group = it.value
            if (getCurrentActivatedNotificationCount(ctx, notificationManager, group) == 0) {
                notificationManager.cancel(notificationId)
                true
            } else {
                false
            }
        }

        NUINotificationSharedPreferenceUtils.setGroupsInfo(ctx, groupsInfo)
    }

    private fun notifyGroupNotification(context: Context, notification: Notification) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        try {
            val groupKey = notification.group
            val groupId = getNotificationGroupId(context, groupKey)
            val notificationCount = getCurrentActivatedNotificationCount(context, notificationManager, groupKey)

            // A group without a stored id gets one only when it has more than one live
            // notification. A group that already has an id is re-posted only while it has two or
            // more. Example: a second notification in group "chat" gives a count of 2, so a new id
            // is claimed and the summary is posted.
            val notificationGroupId = if (groupId == null) {
                if (notificationCount > 1) {
                    generateNotificationGroupIfNeeded(context, notification)
                } else {
                    return
                }
            } else {
                // post group summary notification
                if (notificationCount < 2) {
                    return
                }
                groupId
            }


            // Built with an empty channel id, which is replaced below when getChannelId returns a
            // non-empty one.
            val builder = NotificationCompat.Builder(context, "")
                .setSmallIcon(notification.icon)
                .setGroup(groupKey)
                .setGroupSummary(true)

            val notificationGroupSummary = NXPApplicationConfigManager.getInstance().notificationGroupSummary
            if (!notificationGroupSummary.isNullOrEmpty()) {
                builder.setStyle(NotificationCompat.BigTextStyle().setSummaryText(notificationGroupSummary))
            } else {
                ToyLog.d(Push.PUSH, "Summary string is empty or null.")
            }

            // Called without a sound source, so this resolves to the default channel.
            val channelId = getChannelId(context)
            if (!channelId.isNullOrEmpty()) {
                builder.setChannelId(channelId)
            }

            // A null id means every summary id is taken, so no summary is posted.
            notificationGroupId?.let {
                notificationManager.notify(notificationGroupId, builder.build())
            }
        } catch (e: Exception) {
            ToyLog.d(Push.PUSH, "Current android SDK version is not included setGroupSummary Methods.")
        }
    }

    /**
     * If getting the configuration instance with the true argument throws, this falls back to the
     * plain instance after initializing it with the application manager. The channel is then
     * resolved the same way.
     */
    fun getChannelId(context: Context, soundSource: String? = null): String? {
        val configManager: NXPApplicationConfigManager
        try {
            configManager = NXPApplicationConfigManager.getInstance(true) // Get an instance of the configuration manager.
        } catch (e: Exception) {
            ToyLog.e(Push.PUSH, "In setChannelIdIfNeed, NXPApplicationConfigManager is not initialized. $e")
            return NXPApplicationConfigManager.getInstance().apply {
                initialize(NXPApplicationManager.getInstance())
            }.run {
                finishChannelId(context, soundSource, this)
            }
        }

        return finishChannelId(context, soundSource, configManager)
    }

    /**
     * Starts from the default channel id and an empty name. Only a non-empty sound source that
     * matches a raw resource, after lowercasing with the default locale, can switch it. Example:
     * "Custom_Sound_2" with a raw custom_sound_2 gives serviceId + "_general_default_two", while
     * "default" or any other name keeps the default channel.
     */
    private fun finishChannelId(context: Context, soundSource: String?, configManager: NXPApplicationConfigManager) : String {
        var channelId = NUIFcmUtil.getDefaultChannelId()
        var channelName = ""
        if (!soundSource.isNullOrEmpty() && isExistSoundFile(context, soundSource.lowercase(Locale.getDefault()))) {
            when {
                soundSource.lowercase(Locale.getDefault()) == NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE -> {
                    channelId = configManager.serviceId + NOTIFICATION_CHANNEL_ID_POSTFIX_ONE
                    channelName = NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE
                }
                soundSource.lowercase(Locale.getDefault()) == NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO -> {
                    channelId = configManager.serviceId + NOTIFICATION_CHANNEL_ID_POSTFIX_TWO
                    channelName = NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO
                }
                soundSource.lowercase(Locale.getDefault()) == NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE -> {
                    channelId = configManager.serviceId + NOTIFICATION_CHANNEL_ID_POSTFIX_THREE
                    channelName = NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE
                }
                soundSource.lowercase(Locale.getDefault()) == NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT -> {
                    channelId = configManager.serviceId + NOTIFICATION_CHANNEL_ID_POSTFIX_SILENT
                    channelName = NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT
                }
                soundSource.lowercase(Locale.getDefault()) == NOTIFICATION_CHANNEL_DEFAULT -> {
                }
                else -> {
                }
            }
        }

        // Runs on every call, so the returned channel exists before it is used for a notification.
        NUIFcmUtil.createNotificationChannel(context, channelId, "General Notifications", channelName)

        return channelId
    }

    /**
     * The notification is posted before the group pass so that it can be counted among the active
     * notifications.
     */
    fun notify(context: Context, notification: Notification, notificationId: Int) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, notification)

        val groupKey = notification.group
        if (!groupKey.contains(NOTIFICATION_BANNER_KEYWORD)) {
            cancelInvalidGroupNotification(context, notificationManager)
            notifyGroupNotification(context, notification)
        }
    }
}
