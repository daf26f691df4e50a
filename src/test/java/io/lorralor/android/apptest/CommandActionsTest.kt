package io.lorralor.android.apptest

import android.app.Activity
import android.os.Looper
import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.lorralor.MTKSDK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.PlatformServer
import testutil.awaitResult
import testutil.awaitUntil
import testutil.initialized
import testutil.signInAsGuest
import testutil.startedActivity
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The commands' actions: a boss fight's frames are uploaded, a cleared stage's survey is fetched and its screen started. */
@RunWith(RobolectricTestRunner::class)
class CommandActionsTest {
    private val server = PlatformServer(lorralorServices = setOf("1000")).start()

    @After
    fun stop() = server.stop()

    @Test
    fun theCaptureIsUploadedAndTheSurveyStarted() {
        val account = initialized(startedActivity())
        // the game's screen; the module follows the activities of the first application it met
        // (an earlier test's), so Android's callbacks for this one are handed to it here
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        if (MTKApplicationTracker.app !== activity.application) {
            MTKApplicationTracker.onActivityStarted(activity)
            MTKApplicationTracker.onActivityResumed(activity)
        }
        // an earlier test's capture timer (the module's timers outlive a sign-out) starts anew
        app.prefs.TimerScheduler.cancelTimer("SCREEN_CAPTURE_TIMER")
        val lines = CopyOnWriteArrayList<String>()
        MTKSDK.setLogger { lines.add(it) }
        signInAsGuest(activity)
        awaitUntil { lines.contains("usertest: screen capture initiated") }
        listOf("""{"type":"boss_fight"}""", """{"type":"stage_clear","stage_clear":{"stage":6}}""").forEach(MTKSDK::handleNXLog)
        // Android's clock keeps time while the upload waits for the capture's 3 s, and the survey is fetched beside it
        val deadline = System.currentTimeMillis() + 10_000
        while ((server.lorralorCalls.none { it.first == "/screenCaptureUploadComplete" } || shadowOf(activity).peekNextStartedActivity() == null) &&
            System.currentTimeMillis() < deadline
        ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        awaitResult<NXToyResult> { done -> account.logout(activity) { done(it) } }

        val started = shadowOf(activity).nextStartedActivity
        assertEquals("inapp", started.getStringExtra("packType"))
        assertTrue(started.getStringExtra("EXTRA_SURVEYPACK_ID")!!.endsWith("-survey"))
        val frames = server.lorralorCalls.single { it.first == "/screenCaptureUploadComplete" }.second.getAsJsonArray("uploadInfoList")
        assertTrue(frames.size() >= 2)
    }
}
