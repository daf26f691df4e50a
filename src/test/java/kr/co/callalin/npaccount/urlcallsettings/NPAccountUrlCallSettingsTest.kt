package kr.co.callalin.npaccount.urlcallsettings

import android.app.Activity
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult
import org.junit.After
import org.junit.Assert.assertEquals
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
 * Through the facade: a placement's link opens only once its setting was fetched, and then as
 * its link type says (here on a device without a browser).
 */
@RunWith(RobolectricTestRunner::class)
class NPAccountUrlCallSettingsTest {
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

    @Test
    fun aPlacementOpensAsItsFetchedSettingSays() {
        val show = { id: String -> awaitResult<NXToyResult> { listener -> account.showPLCC(activity, id) { listener(it) } }.errorCode }
        assertEquals(NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.code, show("browser-site"))
        val info = awaitResult<NXPGetUrlCallSettingsResult> { listener ->
            account.getPLCCInfo(activity, listOf("browser-site", "tab-shop", "unset")) { listener(it) }
        }
        assertEquals(listOf("browser-site", "tab-shop"), info.result.urlCallSettings.map { it.placementId })
        assertEquals(NXToyErrorCode.URL_CALL_SETTINGS_BROWSER_NOT_FOUND.code, show("browser-site"))
        assertEquals(NXToyErrorCode.URL_CALL_SETTINGS_CUSTOM_TAB_NOT_SUPPORTED.code, show("tab-shop"))
        assertEquals(NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.code, show("unset"))
    }
}
