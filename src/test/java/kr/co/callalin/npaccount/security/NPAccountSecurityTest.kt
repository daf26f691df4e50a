package kr.co.callalin.npaccount.security

import android.app.Activity
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPError
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.security.device.result.NPTrustedDeviceStatusResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.PlatformServer
import testutil.awaitResult
import testutil.startedActivity
import testutil.signInAsGuest
import testutil.initialized

/**
 * Through the facade: the SDK's keys by name, and the trusted-device status, which needs a
 * signed-in user that isn't a guest.
 */
@RunWith(RobolectricTestRunner::class)
class NPAccountSecurityTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity
    private lateinit var account: NPAccount

    @Before
    fun setUp() {
        // An earlier test's maintenance answer stays cached (enter-toy's cache) for a while.
        NXToyCommonPreferenceController.getInstance().removeCacheEnterToyResultJsonString()
        server = PlatformServer().start()
        activity = startedActivity()
        account = initialized(activity)
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    @Test
    fun sdkKeysAreFoundByNameAndAnUnknownNameIsAnError() {
        val key = { name: String -> awaitResult<Result<String>> { listener -> account.getSdkKey(activity, name, listener) } }
        val boara = key("boara").getOrThrow()
        assertNotEquals(boara, key("incart").getOrThrow())
        val unknown = key("ncoin").exceptionOrNull() as NXPError
        assertEquals(NXToyErrorCode.SDK_KEYS_ERROR.code, unknown.errorCode)
    }

    @Test
    fun theTrustedDeviceStatusNeedsASignedInMember() {
        val validate = { awaitResult<NXToyResult> { listener -> account.validateTrustedDevice { listener(it) } } as NPTrustedDeviceStatusResult }
        assertEquals(5001, validate().errorCode)
        signInAsGuest(activity)
        assertEquals(9302, validate().errorCode)
    }
}
