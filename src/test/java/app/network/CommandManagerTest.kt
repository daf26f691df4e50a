package app.network

import android.os.Looper
import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.lorralor.MTKSDK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.PlatformServer
import testutil.awaitResult
import testutil.awaitUntil
import testutil.initialized
import testutil.signInWithSurveyModule
import testutil.startedActivity

/** The survey module's commands: a sign-in logs it in, the game's log lines dispatch them. */
@RunWith(RobolectricTestRunner::class)
class CommandManagerTest {
    private val server = PlatformServer(lorralorServices = setOf("1000")).start()

    @After
    fun stop() = server.stop()

    @Test
    fun theSignInsCommandsRunOnMatchingLogLinesAndASurveyOnlyOnce() {
        val activity = startedActivity()
        val account = initialized(activity)
        val lines = signInWithSurveyModule(activity)
        val flags = server.lorralorCalls.single { it.first == "/login" }.second
        assertEquals(listOf(true, true, true), listOf("recording", "survey", "capture").map { flags.get(it).asBoolean })

        // the command's id ends in its action
        fun dispatched() = lines.filter { it.startsWith("usertest: invoked") }.map { it.substringAfterLast('-').substringBefore(' ') }
        val stage = { n: Int -> """{"type":"stage_clear","stage_clear":{"stage":$n}}""" }
        listOf(stage(5), stage(1), stage(7), """{"type":"boss_fight"}""", """{"type":"boss_fight"}""").forEach(MTKSDK::handleNXLog)
        awaitUntil { dispatched().size == 3 }
        // stage 1 is under the filter's 3; the survey runs once, the capture each time
        assertEquals(listOf("screenCapture", "screenCapture", "survey"), dispatched().sorted())

        // signed out, the module has no commands
        awaitResult<NXToyResult> { done -> account.logout(activity) { done(it) } }
        MTKSDK.handleNXLog("""{"type":"boss_fight"}""")
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(500)
        assertEquals(3, dispatched().size)
    }
}
