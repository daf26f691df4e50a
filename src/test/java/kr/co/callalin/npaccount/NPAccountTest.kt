package kr.co.callalin.npaccount

import android.app.Activity
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.service.games.NXPGames
import kr.co.callalin.npaccount.auth.result.NXPCheckMaintenanceResult
import kr.co.callalin.npaccount.auth.result.NXPToyInitialInfoResult
import kr.co.callalin.npaccount.services.NXPService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.PlatformServer
import testutil.awaitResult
import testutil.startedActivity
import testutil.signInAsGuest

/**
 * The SDK's start as a game calls it: NPAccount.init (enter-toy to the stand-in and its chain of
 * steps), and the maintenance check of a game server.
 */
@RunWith(RobolectricTestRunner::class)
class NPAccountTest {
    private val start = System.currentTimeMillis()
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = startedActivity()
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        NXPGames.gameServerCode = null
        server.stop()
    }

    private fun init(): NXPToyInitialInfoResult = awaitResult { listener -> NPAccount.getInstance(activity).init(activity) { listener(it) } }

    @Test
    fun initSavesTheServiceAndTellsWhetherSomeoneIsSignedIn() {
        server = PlatformServer().start()
        // Nobody is signed in on a new device: the game is told to sign in.
        val first = init()
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, first.errorCode)
        assertNull(first.result.maintenanceData)
        assertEquals("client-1000", NXToyCommonPreferenceController.getInstance().serviceClientId)
        assertEquals("[9999,4,107,1,103,9003,104,113,9006,110]", NXToyCommonPreferenceController.getInstance().useMemberships)
        // The SDK's start (GameScaleSDKInitializer) set the user agent the requests carry: the app, device and screen.
        assertEquals("com.callalin.platform.ui/Unknown (robolectric; Android 15; Density/1.0; 320x470) okhttp/4.10.0", server.userAgents["bolt"])

        signInAsGuest(activity)
        assertEquals(NXToyErrorCode.SUCCESS.code, init().errorCode)
    }

    @Test
    fun initUnderMaintenanceGivesTheMaintenance() {
        server = PlatformServer(maintenances = mapOf("1000" to PlatformServer.Maintenance(start - 1000, start + 3_600_000))).start()
        val result = init()
        assertEquals(NXToyErrorCode.TOYSERVER_CONSOLE_MAINTENANCE.code, result.errorCode)
        assertEquals(start + 3_600_000, result.result.maintenanceData!!.finishTime)
    }

    @Test
    fun theMaintenanceCheckNeedsASignedInUserAndAnswersForTheGameServer() {
        server = PlatformServer(maintenances = mapOf("world-2" to PlatformServer.Maintenance(start - 1000, start + 600_000))).start()
        val check = { code: String -> awaitResult<NXPCheckMaintenanceResult> { listener -> NXPService.getInstance().checkMaintenance(code) { listener(it) } } }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, check("world-2").errorCode)

        signInAsGuest(activity)
        assertEquals(NXToyErrorCode.CHECK_MAINTENANCE_INVALID_GAME_SERVER_CODE.code, check("").errorCode)
        val maintenance = check("world-2")
        assertEquals(NXToyErrorCode.TOYSERVER_CONSOLE_MAINTENANCE.code, maintenance.errorCode)
        assertEquals(start + 600_000, maintenance.result.maintenanceData!!.finishTime)
        assertEquals(NXToyErrorCode.SUCCESS.code, check("world-1").errorCode)
    }
}
