package app.recording

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.callalin.core.requestpostman.result.NXToyResult
import io.lorralor.android.apptest.MTKApplicationTracker
import io.lorralor.android.apptest.NexonGSMTKService
import kotlinx.datetime.Clock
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
import testutil.signInWithSurveyModule
import testutil.startedActivity
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.time.Duration.Companion.seconds

/** A stream command's screen: allowed, it is published to the room until its end; refused, nothing is. */
@RunWith(RobolectricTestRunner::class)
class ScreenRecordingControllerTest {
    private val server = PlatformServer(lorralorServices = setOf("1000")).start()

    @After
    fun stop() = server.stop()

    @Test
    fun theScreenIsPublishedUntilItsEndAndARefusalPublishesNothing() {
        val account = initialized(startedActivity())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the module follows the activities of the first application it met (an earlier test's)
        if (MTKApplicationTracker.app !== activity.application) {
            MTKApplicationTracker.onActivityStarted(activity)
            MTKApplicationTracker.onActivityResumed(activity)
        }
        val lines = signInWithSurveyModule(activity)
        val command = Regex("\\d+-recordingStart").find(lines.first { it.startsWith("usertest: login commands") })!!.value
        val finished = CopyOnWriteArrayList<String>()

        RecordingManager.start(command, Clock.System.now() + 1.seconds) { finished.add(it) }
        val asked = shadowOf(activity).nextStartedActivityForResult
        MTKSDK.onActivityResult(activity, asked.requestCode, Activity.RESULT_OK, Intent())
        val service = Robolectric.buildService(NexonGSMTKService::class.java, shadowOf(MTKApplicationTracker.app!!).nextStartedService)
            .create().startCommand(0, 1)
        awaitUntil { lines.contains("rtc: screen answer set") }
        Thread.sleep(1000)
        RecordingManager.handleStreamingJob()
        service.destroy()
        awaitUntil { server.janusRooms.log.any { it.startsWith("destroy") } }

        RecordingManager.start(command, Clock.System.now() + 1.seconds) { finished.add(it) }
        MTKSDK.onActivityResult(activity, shadowOf(activity).nextStartedActivityForResult.requestCode, Activity.RESULT_CANCELED, null)
        awaitResult<NXToyResult> { done -> account.logout(activity) { done(it) } }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("Recording time expiration", "media projection failed"), finished)
        val got = server.janusRooms.log.filter { !it.startsWith("keepalive") && !it.startsWith("trickle") }
        assertTrue(got.toString(), got.containsAll(listOf("create", "attach janus.plugin.videoroom", "message join", "message configure with an offer (video)")))
        assertEquals(1, got.count { it == "attach janus.plugin.videoroom" })
    }
}
