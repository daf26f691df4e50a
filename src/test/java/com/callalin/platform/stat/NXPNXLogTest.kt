package com.callalin.platform.stat

import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Service
import com.callalin.platform.stat.result.NPAnalyticsResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.PlatformServer
import testutil.awaitResult
import testutil.awaitUntil

/**
 * The logs that leave the device: a game's custom log through the analytics engine (the
 * stand-in's /analytics/log), and the SDK's own log to the server logger (serverURL.Logging).
 */
@RunWith(RobolectricTestRunner::class)
class NXPNXLogTest {
    private lateinit var server: PlatformServer

    @Before
    fun setUp() {
        server = PlatformServer().start()
        NXPApplicationLifeCycleManager.getInstance().onApplicationCreated(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    private fun send(type: String?): NPAnalyticsResult = awaitResult { listener -> NXPNXLog.sendNXLog(type, "{\"stage\":3}") { listener(it!!) } }

    @Test
    fun aLogWithATypeReachesTheServerAndOneWithoutIsRefused() {
        NXPNXLog.restartLogSender()
        assertTrue(send("StageClear").isSuccess)
        assertEquals(NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE.code, send(null).errorCode)

        awaitUntil { server.receivedLogs.any { it.get("type")?.asString == "StageClear" } }
        val log = server.receivedLogs.single { it.get("type")?.asString == "StageClear" }
        assertTrue(log.toString(), log.toString().contains("\"stage\":3"))
    }

    @Test
    fun toyLogSendsAnErrorToTheServerAtOnceAndADebugLogWaits() {
        ToyLog.d(Service.GAME_INFO, "debug waits")
        ToyLog.e(Service.GAME_INFO, "error goes at once")
        val serverLogs = { server.receivedLogs.filter { it.has("logLevel") } }
        awaitUntil { serverLogs().any { it.get("message").asString == "error goes at once" } }
        Thread.sleep(500)
        val ours = serverLogs().filter { it.get("message").asString.let { m -> m.endsWith("at once") || m.endsWith("waits") } }
        assertEquals(listOf("ERROR"), ours.map { it.get("logLevel").asString })
    }

    data class Player(val email: String, val level: Int)

    @Test
    fun toyLogMasksTheEmailInADataClassFeature() {
        ToyLog.e(Service.GAME_INFO, "player joined", mapOf("player" to Player("mina@example.com", 3)))
        awaitUntil { server.receivedLogs.any { it.has("logLevel") && it.get("message").asString == "player joined" } }
        val log = server.receivedLogs.single { it.has("logLevel") && it.get("message").asString == "player joined" }
        assertEquals("mi**@example.com", log.getAsJsonObject("player").get("email").asString)
        assertEquals(3, log.getAsJsonObject("player").get("level").asInt)
    }
}
