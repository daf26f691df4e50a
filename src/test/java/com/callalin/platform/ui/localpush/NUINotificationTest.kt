package com.callalin.platform.ui.localpush

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.IntentService
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import com.callalin.core.android.NXPApplicationLifeCycleManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.awaitResult

/**
 * A local push as a game schedules it: the service sets the alarm, and when it fires (the game in
 * the background) the receiver shows the push.
 */
@RunWith(RobolectricTestRunner::class)
class NUINotificationTest {
    @Test
    fun aScheduledLocalPushFiresThroughTheAlarmAndShows() {
        val app = RuntimeEnvironment.getApplication()
        NXPApplicationLifeCycleManager.getInstance().onApplicationCreated(app)
        val now = System.currentTimeMillis()
        NUINotification().initLocalPush(app, "kr.co.callalin.npaccount.push.NPFcmMessagingService")
        NUINotification().dispatch(app, NUINotificationData(7, "Energy full", "Your energy is full again", "{}",
            NUINotificationData.NXPLocalNotificationTime(hour = 1), pushType = NUINotificationData.LOCAL_PUSH_TYPE_AFTER))

        // Android runs the service the SDK started: it sets the alarm an hour on.
        val intent = shadowOf(app).nextStartedService
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildIntentService(Class.forName(intent.component!!.className) as Class<IntentService>, intent).create().handleIntent()
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        assertTrue(alarm.triggerAtTime - now in 3_600_000L..3_610_000L)

        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(app.packageName, 1, null).apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()

        val manager = app.getSystemService(NotificationManager::class.java)
        val shown = awaitResult<Notification> { listener ->
            Thread { while (manager.activeNotifications.isEmpty()) Thread.sleep(50); listener(manager.activeNotifications[0].notification) }.start()
        }
        assertEquals("Energy full", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Your energy is full again", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }
}
