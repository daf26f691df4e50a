package kr.co.callalin.npaccount.livestream

import android.app.Activity
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.livestream.result.NPLivestreamEventResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LivestreamServer
import server.PlatformServer
import testutil.awaitFirst
import testutil.awaitResult
import testutil.startedActivity

/**
 * Through the facade: init connects the livestream when the service uses it, and an event
 * sent to a stream the game subscribed to as an SDK target reaches its listener.
 */
@RunWith(RobolectricTestRunner::class)
class NPAccountLivestreamTest {
    private val livestream = LivestreamServer().startServer()
    private val server = PlatformServer(livestreamServices = setOf("1000")).start()

    @After
    fun tearDown() {
        server.stop()
        livestream.stop(1000)
    }

    @Test
    fun aSubscribedStreamsEventReachesTheListener() {
        // An earlier test's maintenance answer stays cached (enter-toy's cache) for a while.
        NXToyCommonPreferenceController.getInstance().removeCacheEnterToyResultJsonString()
        val activity = startedActivity()
        val account = NPAccount.getInstance(activity)
        assertEquals(0, account.subscribeLivestreamSdkTarget("notice"))
        awaitResult<NXToyResult> { listener -> account.init(activity) { listener(it) } }

        assertEquals(1, account.subscribeLivestreamSdkTarget("notice"))
        val events = mutableListOf<NPLivestreamEventResult>()
        account.registerLivestreamSdkTargetEvent("notice") { events.add(it) }
        val deadline = System.currentTimeMillis() + 5_000
        while (livestream.publish("notice", "notice", """{"text":"hello"}""") == 0 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        val event = awaitFirst(events)
        assertEquals("im::sdk_event::notice", event.result.eventName)
        assertEquals("""{"text":"hello"}""", event.result.body)
    }
}
