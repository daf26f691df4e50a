package kr.co.callalin.npaccount.auth

import android.app.Activity
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.toy.listener.NPListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.PlatformServer
import testutil.awaitResult
import testutil.startedActivity

@RunWith(RobolectricTestRunner::class)
class NXToyAuthManagerTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity
    private val sessionManager get() = NXToySessionManager.getInstance()

    /** What the guest provider hands over outside the GAMANIA environment: no id of its own. */
    private val guestInfo = NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeGuest.value, "", null, "")

    @Before
    fun setUp() {
        server = PlatformServer().start()
        activity = startedActivity()
    }

    @After
    fun tearDown() {
        sessionManager.onUpdateUser(null)
        server.stop()
    }

    /** Runs the call and the main looper until the call's listener has its result. */
    private fun await(call: (listener: NPListener) -> Unit) = awaitResult<NXToyResult> { listener -> call(NPListener { listener(it) }) }

    @Test
    fun guestSignInGetsTheDevicesUserAndSignOutEndsTheSession() {
        val first = await { NXToyAuthManager.getInstance().postSignInRequest(guestInfo, activity, it) } as ToyLoginResult
        assertEquals(NXToyErrorCode.SUCCESS.code, first.errorCode)
        val session = sessionManager.validSession!!
        assertEquals(first.result.guid, session.userId)
        assertEquals(first.result.npToken, session.nptoken)
        assertEquals(NXToyLoginType.LoginTypeGuest.value, session.type)

        val signOut = await { NXToyAuthManager.getInstance().logout(activity, it) }
        assertEquals(NXToyErrorCode.SUCCESS.code, signOut.errorCode)
        assertNull(sessionManager.validSession)

        // The same device signs in as the same user, with a new token.
        val second = await { NXToyAuthManager.getInstance().postSignInRequest(guestInfo, activity, it) } as ToyLoginResult
        assertEquals(first.result.guid, second.result.guid)
        assertNotEquals(first.result.npToken, second.result.npToken)
        assertEquals(second.result.npToken, sessionManager.validSession!!.nptoken)
    }

    @Test
    fun aFailedSignInReachesTheListenerAndSignsNobodyIn() {
        // The platform refuses the provider's credentials.
        val googleInfo = NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeGoogle.value, "g-1", "token".toCharArray(), "")
        val refused = await { NXToyAuthManager.getInstance().postSignInRequest(googleInfo, activity, it) }
        assertEquals(NXToyErrorCode.UNSUPPORTED.code, refused.errorCode)
        assertTrue(refused is ToyLoginResult)
        assertNull(sessionManager.validSession)

        // A login type without a provider plugin fails before any request.
        val noProvider = await { NXToyAuthManager.getInstance().loginWithType(activity, NXToyLoginType.LoginTypeFaceBook.value, it) }
        assertEquals(NXToyErrorCode.UNSUPPORTED.code, noProvider.errorCode)
        assertNull(sessionManager.validSession)

        // Nothing was left pending, so a retry with pending info is refused too.
        val retry = await { NXToyAuthManager.getInstance().signInWithPendingAuthenticationInfo(activity, it) }
        assertNotEquals(AuthErrorCode.Success.value, retry.errorCode)
    }
}
