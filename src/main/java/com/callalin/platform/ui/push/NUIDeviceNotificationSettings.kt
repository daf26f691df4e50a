/*
 * Reports whether the app may post notifications, and opens the system per-app notification
 * settings. openDeviceNotificationSettings launches the settings screen and registers a one-shot
 * process lifecycle observer. On the next resume the observer removes itself. It then reports
 * Unknown if the activity is no longer running, or re-checks through getDeviceNotificationStatus,
 * which queries NotificationManagerCompat on the main dispatcher.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core.util.NXActivityUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object NUIDeviceNotificationSettings {
    /**
     * 안드로이드 단말은 어플리케이션 자체에서 알림을 모두 차단함으로써 Push 알림이 켜져있는지 따로 확인해야 함
     */
    fun getDeviceNotificationStatus(
        activity: Activity,
        listener: ((NUIDeviceNotificationStatus) -> Unit)?
    ) {
        // The result is delivered later on the main thread; a null listener means the check runs
        // but no one is told.
        CoroutineScope(Dispatchers.Main).launch {
            // Only Authorized or Denied come from here; Unknown is produced only by the resume
            // observer.
            val notificationStatus = if (NotificationManagerCompat.from(activity).areNotificationsEnabled())
                NUIDeviceNotificationStatus.Authorized
            else
                NUIDeviceNotificationStatus.Denied

            listener?.invoke(notificationStatus)
        }
    }

    fun openDeviceNotificationSettings(
        activity: Activity,
        listener: ((NUIDeviceNotificationStatus) -> Unit)?
    ) {
        val intent = Intent().apply {
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        activity.startActivity(intent)
        // The observer is registered after the settings screen starts, so the next process resume,
        // usually when the user returns, triggers the re-check.
        addProcessLifecycleObserver(activity, listener)
    }

    private fun addProcessLifecycleObserver(
        activity: Activity,
        listener: ((NUIDeviceNotificationStatus) -> Unit)?
    ) {
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(
            object : NXPProcessLifecycleObserver {
                override fun onResume() {
                    // It removes itself first, so the listener fires at most once per call, even
                    // on the Unknown path.
                    NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(this)
                    if (NXActivityUtil.isNotRunningActivity(activity)) {
                        listener?.invoke(NUIDeviceNotificationStatus.Unknown)
                        return
                    }

                    getDeviceNotificationStatus(activity, listener)
                }

                // Pause events are ignored; only the resume matters.
                override fun onPause(){}
            }
        )
    }
}
