package com.callalin.platform.ui.push

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.service.notification.StatusBarNotification
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.model.NUIError
import com.google.firebase.messaging.RemoteMessage
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.NXPToyInitialInfoResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.PlatformServer
import testutil.awaitResult
import testutil.startedActivity
import testutil.signInAsGuest

/**
 * Push as the game's messaging service reaches it: the token registered with the push server (the
 * stand-in), the signed-in user's policies there, and a remote message that becomes a notification.
 */
@RunWith(RobolectricTestRunner::class)
class NUIPushTest {
    private val server = PlatformServer().start()
    private val activity = startedActivity()

    /** The game started and a guest signed in. */
    @Before
    fun signIn() {
        awaitResult<NXPToyInitialInfoResult> { listener -> NPAccount.getInstance(activity).init(activity) { listener(it) } }
        signInAsGuest(activity)
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    private fun getPolicy() = awaitResult<Pair<NUIError?, NUIPushPolicies?>> { listener ->
        NUIPush.instance.getPolicy(activity) { error, policies -> listener(error to policies) }
    }

    private fun setPolicy(policies: NUIPushPolicies) = awaitResult<NUIError> { listener -> NUIPush.instance.setPolicy(activity, policies) { listener(it) } }

    @Test
    fun theTokenRegistersTheUserWhosePoliciesAreThenSetAndRead() {
        assertEquals(NUIPushErrorCode.NotRegisteredNpsn.value, getPolicy().first!!.code)
        assertEquals(0, awaitResult<NUIError> { listener -> NUIPush.instance.registerPush(activity, "token-1") { listener(it) } }.code)

        // Night push alone is refused while ad push is off.
        val nightAlone = NUIPushPolicies().apply { setEnableNightPolicy(true) }
        assertEquals(NUIPushErrorCode.PushSettingNightPushViolation.value, setPolicy(nightAlone).code)
        assertEquals(0, setPolicy(NUIPushPolicies().apply { setEnableAdPolicy(true); setEnableNightPolicy(true) }).code)
        val policies = getPolicy().second!!
        assertEquals(true, policies.adPolicy!!.enable)
        assertEquals(true, policies.nightPolicy!!.enable)
    }

    @Test
    fun aMessageOfThePushServerBecomesANotificationAndOneOfAnotherSenderDoesNot() {
        val data = Bundle().apply {
            putString("pushId", "p1")
            putString("title", "Game news")
            putString("body", "Raid at nine")
            putString("foreground", "1")
        }
        val messaging = NUIBaseFcmMessagingServiceImpl()
        messaging.onMessageReceived(activity, RemoteMessage(Bundle(data).apply { putString("body", "Not from the push server") }))
        messaging.onMessageReceived(activity, RemoteMessage(data.apply { putString("senderNPSN", "1") }))

        val manager = activity.getSystemService(NotificationManager::class.java)
        // The other sender's message was dropped at once; the push is posted off the main thread.
        val shown = awaitResult<Array<StatusBarNotification>> { listener ->
            Thread { while (manager.activeNotifications.isEmpty()) Thread.sleep(50); listener(manager.activeNotifications) }.start()
        }
        assertEquals(1, shown.size)
        assertEquals("Game news", shown[0].notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Raid at nine", shown[0].notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // Tapped while an earlier tap's open screen still stands: the screen handles the new tap.
        val tap = { id: Int -> NUINotificationIntentBuilder().getBaseIntent(activity).putExtra(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_ID, id) }
        Robolectric.buildActivity(NUINotificationOpenActivity::class.java, tap(shown[0].id + 1)).setup().newIntent(tap(shown[0].id))
        assertEquals(0, manager.activeNotifications.size)
    }
}
