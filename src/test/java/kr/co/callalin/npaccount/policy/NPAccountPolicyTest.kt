package kr.co.callalin.npaccount.policy

import android.Manifest
import android.app.Activity
import android.telephony.TelephonyManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.NUIPush
import com.callalin.platform.ui.push.NUIPushErrorCode
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult
import kr.co.callalin.npaccount.push.NPPushPolicies
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.PlatformServer
import testutil.awaitResult
import testutil.initialized
import testutil.signInAsGuest
import testutil.startedActivity

/**
 * Through the facade (NXPPolicyManager): the push policies set and read back on the push
 * server, and the ad text messages, which register the device's phone number.
 */
@RunWith(RobolectricTestRunner::class)
class NPAccountPolicyTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity
    private lateinit var account: NPAccount

    @Before
    fun setUp() {
        NXToyCommonPreferenceController.getInstance().removeCacheEnterToyResultJsonString()
        server = PlatformServer().start()
        activity = startedActivity()
        account = initialized(activity)
        signInAsGuest(activity)
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    private fun getPush() = awaitResult<NXToyResult> { listener -> account.getPushPolicy(activity) { listener(it) } } as NXToyGetPushPolicyResult

    private fun setPush(policies: NPPushPolicies?) = awaitResult<NXToyResult> { listener -> account.setPushPolicy(activity, policies) { listener(it) } }.errorCode

    private fun setAdMessages(agree: Boolean) = awaitResult<NXToyResult> { listener -> account.setAdMessagePolicy(activity, agree) { listener(it) } }.errorCode

    private fun adMessagesOn() = awaitResult<NXPGetAdMessagePolicyResult> { listener -> account.getAdMessagePolicy(activity) { listener(it) } }.result.enable

    @Test
    fun pushPoliciesAreReadBackAsSetNoneIsRefusedAndAdPushOffTakesNightPush() {
        // The push server knows no token of the user yet: both read off.
        assertEquals(false, getPush().result.policies.adPolicy!!.enable)
        assertEquals(NUIPushErrorCode.ParameterInvalid.value, setPush(null))
        assertEquals(0, awaitResult<NUIError> { listener -> NUIPush.instance.registerPush(activity, "token-1") { listener(it) } }.code)

        assertEquals(0, setPush(NPPushPolicies().apply { setEnableAdPolicy(true); setEnableNightPolicy(true) }))
        val policies = getPush().result.policies
        assertEquals(true, policies.adPolicy!!.enable)
        assertEquals(true, policies.nightPolicy!!.enable)

        // Ad push turned off takes night push with it (as the settings screen's switch does).
        assertEquals(0, setPush(NPPushPolicies().apply { setEnableAdPolicy(false) }))
        assertEquals(false to false, getPush().result.policies.let { it.adPolicy!!.enable to it.nightPolicy!!.enable })
    }

    @Test
    fun adMessagesNeedTheDevicesNumberAndAreReadBack() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS)
        // Permission granted but the device has no number.
        assertEquals(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.code, setAdMessages(true))
        assertEquals(false, adMessagesOn())

        shadowOf(activity.getSystemService(TelephonyManager::class.java)).setLine1Number("+82 10-2345-6789")
        assertEquals(0, setAdMessages(true))
        assertEquals(true, adMessagesOn())
        assertEquals(0, setAdMessages(false))
        assertEquals(false, adMessagesOn())
    }
}
