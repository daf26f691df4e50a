package com.callalin.platform.ui.auth.provider.naver

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.navercorp.nid.NaverIdLoginSDK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import server.PlatformServer
import testutil.awaitFirst
import testutil.awaitUntil
import testutil.initialized
import testutil.shownView
import testutil.startedActivity

@RunWith(RobolectricTestRunner::class)
class NUINaverTest {
    private val server = PlatformServer().start()

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    private fun chooseNaver(activity: Activity, account: String?) {
        NaverIdLoginSDK.signInAs = account
        shownView(activity, "NUILoginSelectDialog").findViewWithTag<View>(NXToyLoginType.LoginTypeNaver.value).performClick()
    }

    @Test
    fun aCancelledNaverSignInStaysInTheSelectorThenTheUserSignsIn() {
        val activity = startedActivity()
        val results = mutableListOf<NXToyResult>()
        initialized(activity).login(activity) { results.add(it) }
        chooseNaver(activity, null)
        var message: TextView? = null
        awaitUntil { message = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(R.id.alert_text_contents); message != null }
        assertTrue(message!!.text.toString(), message!!.text.endsWith("(${NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.code})"))
        assertTrue(results.isEmpty())
        message!!.rootView.findViewById<View>(R.id.alert_btn_positive).performClick()

        chooseNaver(activity, "dave@naver.com")
        assertEquals(NXToyErrorCode.SUCCESS.code, awaitFirst(results).errorCode)
        assertEquals(NXToyLoginType.LoginTypeNaver.value, NXToySessionManager.getInstance().validSession!!.type)
    }
}
