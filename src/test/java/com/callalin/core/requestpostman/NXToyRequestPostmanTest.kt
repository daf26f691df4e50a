package com.callalin.core.requestpostman

import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.NXPErrorCode
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kr.co.callalin.npaccount.auth.request.NXPLinkMembershipRequest
import kr.co.callalin.npaccount.auth.request.NXToyLogoutSVCRequest
import kr.co.callalin.npaccount.auth.result.NXPLinkMembershipResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.PlatformServer
import testutil.awaitResult

/** The stand-in's guest sign-in, as the sign-in job sends it, for a session to start from. */
private class GuestSignInResult : NXToyResult() {
    val result = ResultSet()

    class ResultSet {
        var guid = ""
        var npToken = ""
    }
}

private class GuestSignInRequest : NXToyGWBoltRequest() {
    init {
        addPathToHttpURL("/sdk/signIn.nx")
        setMessageBody(mapOf("memType" to NXToyLoginType.LoginTypeGuest.value, "userID" to ""))
        setResultClass(GuestSignInResult::class.java)
    }
}

@RunWith(RobolectricTestRunner::class)
class NXToyRequestPostmanTest {
    @Before
    fun startSdk() {
        NXPApplicationLifeCycleManager.getInstance().onApplicationCreated(RuntimeEnvironment.getApplication())
    }

    /** Posts the request and runs the main looper until the closure has its result. */
    private fun post(request: NXToyBoltRequest): NXToyResult =
        awaitResult { listener -> NXToyRequestPostman.getInstance().postRequest(request) { listener(it) } }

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
    fun anExpiredTokenIsRenewedAndTheRequestSentAgainWithIt() {
        val sessionManager = NXToySessionManager.getInstance()
        val server = PlatformServer(tokenLifetimeMillis = 1000).start()
        try {
            val signIn = NXToyRequestPostman.getInstance().postSyncRequest(GuestSignInRequest()) as GuestSignInResult
            sessionManager.onUpdateUser(
                NXPJsonUtil.fromObject(
                    """{"userId":"${signIn.result.guid}","nptoken":"${signIn.result.npToken}","type":9999}""", NXToySession::class.java
                )
            )
            Thread.sleep(1500)

            val result = post(NXToyLogoutSVCRequest(sessionManager.authRequestCredential, null))

            assertEquals(NXToyErrorCode.SUCCESS.code, result.errorCode)
            assertEquals(signIn.result.guid, sessionManager.validSession?.userId)
            assertNotEquals(signIn.result.npToken, sessionManager.validSession?.nptoken)
        } finally {
            server.stop()
        }
    }

    @Test
    fun anUnreachableServerGivesAConnectionErrorOfTheRequestsResultClass() {
        val result = NXToyRequestPostman.getInstance().postSyncRequest(NXPLinkMembershipRequest("id", 9999, "1", "id0"))

        assertTrue(result is NXPLinkMembershipResponse)
        assertEquals(NXPErrorCode.NETWORK_CONNECTION_LOST.code, result.errorCode)
    }
}
