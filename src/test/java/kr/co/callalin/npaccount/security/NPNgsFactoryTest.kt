package kr.co.callalin.npaccount.security

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.ngsm.NgsmByte
import com.callalin.ngsm.NgsmFloat
import com.callalin.ngsm.NgsmInt
import com.callalin.ngsx.NgsX
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.security.ngsm.model.NPNgsInfo
import kr.co.callalin.npaccount.security.ngsm.result.NPNgsResult
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult
import kr.co.callalin.npaccount.setting.NPOptionManager
import kr.co.callalin.npaccount.setting.NPOptions
import nativelib.ngsm.NgsmDetection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.PlatformServer
import testutil.awaitResult
import testutil.startedActivity
import testutil.signInAsGuest

/**
 * The game security NPNgsFactory gives for the options (NGSM through the native stand-in,
 * NGS-X through its Java stand-in), and NGSM's secure values.
 */
@RunWith(RobolectricTestRunner::class)
class NPNgsFactoryTest {
    private val activity: Activity = startedActivity()

    @After
    fun tearDown() {
        NPOptionManager.getInstance().setOptions(NPOptions())
        NXToySessionManager.getInstance().onUpdateUser(null)
    }

    private fun security(ngsm: Boolean, ngsx: Boolean): NPNexonGameSecurity {
        NPOptionManager.getInstance().setOptions(NPOptions().apply { isNgsmEnabled = ngsm; isNgsxEnabled = ngsx })
        return NPNgsFactory.createNexonGameSecurity()!!
    }

    private fun token(security: NPNexonGameSecurity) = awaitResult<NXPGetNgsmTokenResult> { listener -> security.getNgsToken(activity) { listener(it) } }

    @Test
    fun ngsmRunsForTheSignedInUserAndShowsItsAlertForADetectionUnlessPaused() {
        val server = PlatformServer().start()
        try {
            awaitResult<NXToyResult> { listener -> NPAccount.getInstance(activity).init(activity) { listener(it) } }
            signInAsGuest(activity)
        } finally {
            server.stop()
        }
        val security = security(ngsm = true, ngsx = false)
        val session = NXToySessionManager.getInstance().session
        val answers = mutableListOf<Pair<Boolean, Int>>()
        val listener = { ok: Boolean, code: Int, _: String -> answers += ok to code }
        security.initialize(activity, 0, listener)
        security.initialize(activity, 1000, listener)
        security.run(session.npaCode, session.userId, listener)
        assertEquals(listOf(false to 1, true to 0, true to 0), answers)
        assertNotNull(token(security).result.ngsmToken)

        security.onPause()
        assertFalse(NgsmDetection.detect(7, "Speed hack found", false))
        security.onResume()
        assertTrue(NgsmDetection.detect(7, "Speed hack found", false))
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Speed hack found", shadowOf(alert).message)
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // A detection that ends the game still ends it when another comes before its OK.
        assertTrue(NgsmDetection.detect(7, "Speed hack found", true))
        assertTrue(NgsmDetection.detect(8, "Memory edit found", false))
        shadowOf(Looper.getMainLooper()).idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf(Intent.CATEGORY_HOME), shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.categories)
    }

    @Test
    fun ngsxWinsOverNgsmAndHandsItsDetectionToTheListenerButHasNoToken() {
        val security = security(ngsm = true, ngsx = true)
        val detections = mutableListOf<NPNgsResult>()
        security.setNgsDetect { detections += it }
        security.initialize(activity, 1000) { _, _, _ -> }
        security.run("NPA0000000001", "1000000001") { _, _, _ -> }
        NgsX.getInst().detect(101, "Macro tool found")
        assertEquals(NPNgsInfo(false, 101, "Macro tool found"), detections.single().result.ngsInfo)
        assertEquals(NXToyErrorCode.NGSM_FEATURE_NOT_SUPPORTED.code, token(security).errorCode)
    }

    @Test
    fun secureValuesKeepWhatTheyAreHandedEachUnderItsOwnHandle() {
        val gold = NgsmInt().apply { setData(100); addData(50); subData(30) }
        val speed = NgsmFloat().apply { setData(1.5f); addData(0.25f) }
        // A byte reads back narrowed: 130 as -126.
        val level = NgsmByte().apply { setData(120); addData(10) }
        assertEquals(120, gold.data)
        assertEquals(1.75f, speed.data)
        assertEquals((-126).toByte(), level.data)
    }
}
