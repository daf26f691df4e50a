package kr.co.callalin.npaccount.auth.request

import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXJsonUtil
import com.callalin.core_ktx.core.networking.NXPOkHttp
import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult
import kr.co.callalin.npaccount.services.internal.EnterToyResultCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.PlatformServer

/**
 * EnterToy as NXPService sends it, to the stand-in and back.
 */
@RunWith(RobolectricTestRunner::class)
class EnterToyRequestTest {
    private val start = System.currentTimeMillis()
    private lateinit var server: PlatformServer

    @Before
    fun setUp() {
        NXPApplicationLifeCycleManager.getInstance().onApplicationCreated(RuntimeEnvironment.getApplication())
        NXPOkHttp.client.connectionPool.evictAll()
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    @Test
    fun enterToyGetsTheServiceSettingsAndTheCountryOfTheMcc() {
        server = PlatformServer().start()
        val result = NXToyRequestPostman.getInstance().postSyncRequest(NXToyEnterToyRequest(5, 450)) as EnterToyResult

        assertEquals(NXToyErrorCode.SUCCESS.code, result.errorCode)
        assertEquals("KR", result.result.country)
        val service = result.result.service!!
        assertEquals("Service 1000", service.title)
        assertEquals("client-1000", service.clientId)
        assertEquals(2, service.buildVer)
        assertEquals(listOf(NXToyLoginType.LoginTypeGuest.value, NXToyLoginType.LoginTypeEmail.value, NXToyLoginType.LoginTypeNXArena.value, NXToyLoginType.LoginTypeNXCom.value, NXToyLoginType.LoginTypeGoogle.value, NXToyLoginType.LoginTypeLine.value, NXToyLoginType.LoginTypeNaver.value, NXToyLoginType.LoginTypeNexonPlay.value, NXToyLoginType.LoginTypeBeanfun.value, NXToyLoginType.LoginTypeApple.value), service.useMemberships)
        assertEquals(0, result.result.insign!!.useArenaSimpleSignup)
    }

    @Test
    fun aServiceUnderMaintenanceAnswersWithItsMaintenanceWhichIsKeptForAMinute() {
        // The manifest's service (1000) is under maintenance for an hour.
        server = PlatformServer(maintenances = mapOf("1000" to PlatformServer.Maintenance(start - 1000, start + 3_600_000))).start()
        val result = NXToyRequestPostman.getInstance().postSyncRequest(NXToyEnterToyRequest(0, 0)) as EnterToyResult

        assertEquals(NXToyErrorCode.TOYSERVER_CONSOLE_MAINTENANCE.code, result.errorCode)
        val info = result.result.maintenanceInfo!!
        assertEquals(start - 1000, info.startTime)
        assertEquals(start + 3_600_000, info.finishTime)
        assertNull(result.result.service)

        // As NXPService keeps it: the answer's JSON with the time it came.
        val cache = NXJsonUtil.fromObject(
            NXJsonUtil.toJsonString(EnterToyResultCache(start, NXJsonUtil.toJsonString(result)!!)), EnterToyResultCache::class.java
        )!!
        assertEquals(start + 60_000, cache.getNextSendingTime())
        val cached = NXJsonUtil.fromObject(cache.getEnterToyResultJsonString(), EnterToyResult::class.java)!!
        assertEquals(info.finishTime, cached.result.maintenanceInfo!!.finishTime)
    }
}
