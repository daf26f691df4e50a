package com.callalin.core.requestpostman

import android.os.Looper
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.NXPErrorCode
import com.callalin.core_ktx.core.networking.NXPOkHttp
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kr.co.callalin.npaccount.auth.request.NXPLinkMembershipRequest
import kr.co.callalin.npaccount.auth.request.NXToyLogoutSVCRequest
import kr.co.callalin.npaccount.auth.result.NXPLinkMembershipResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.PlatformServer

@RunWith(RobolectricTestRunner::class)
class NXToyRequestPostmanTest {
    @Before
    fun startSdk() {
        NXPApplicationLifeCycleManager.getInstance().onApplicationCreated(RuntimeEnvironment.getApplication())
    }

    /** Posts the request and runs the main looper until the closure has its result. */
    private fun post(request: com.callalin.core.requestpostman.request.NXToyBoltRequest): NXToyResult {
        var result: NXToyResult? = null
        NXToyRequestPostman.getInstance().postRequest(request) { result = it }
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result!!
    }

    @Test
    fun aTokenTheServerRejectsComesBackAsItsErrorAndSignsTheUserOut() {
        val sessionManager = NXToySessionManager.getInstance()
        sessionManager.onUpdateUser(
            NXPJsonUtil.fromObject("""{"userId":"1000000042","nptoken":"never-issued","type":9999}""", NXToySession::class.java)
        )
        val server = PlatformServer().start()
        try {
            val result = post(NXToyLogoutSVCRequest(sessionManager.authRequestCredential, null))

            assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, result.errorCode)
            assertEquals("The token is not valid.", result.errorText)
            assertNull(sessionManager.validSession)
        } finally {
            server.stop()
        }
    }

    @Test
    fun anUnreachableServerGivesAConnectionErrorOfTheRequestsResultClass() {
        // No connection kept open from an earlier test.
        NXPOkHttp.client.connectionPool.evictAll()
        val result = NXToyRequestPostman.getInstance().postSyncRequest(NXPLinkMembershipRequest("id", 9999, "1", "id0"))

        assertTrue(result is NXPLinkMembershipResponse)
        assertEquals(NXPErrorCode.NETWORK_CONNECTION_LOST.code, result.errorCode)
    }
}
