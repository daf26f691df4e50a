package com.callalin.platform.ui.auth.terms

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.R
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.PlatformServer
import testutil.awaitFirst
import testutil.initialized
import testutil.shownView
import testutil.signInAsGuest
import testutil.startedActivity

/**
 * A sign-in whose user has terms still to agree to waits on the terms screen, which lets the
 * user start only once every required term is ticked; a user who leaves is signed out.
 */
@RunWith(RobolectricTestRunner::class)
class NUIGDPRTermsTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity
    private val results = mutableListOf<NXToyResult>()

    @Before
    fun setUp() {
        server = PlatformServer(termsServices = setOf("1000")).start()
        activity = startedActivity()
        initialized(activity)
        val guest = NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeGuest.value, "", null, "")
        NXToyAuthManager.getInstance().postSignInRequest(guest, activity) { results.add(it) }
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    @Test
    fun theSignInEndsOnceBothRequiredTermsAreAgreed() {
        val screen = shownView(activity, "NUIRichContentTermsAgreementDialog")
        val list = screen.findViewById<RecyclerView>(R.id.termsRecyclerView)
        val adapter = list.adapter!!
        val boxes = (1 until adapter.itemCount).map { position ->
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
                .itemView.findViewById<View>(R.id.checkBox)
        }
        val start = screen.findViewById<View>(R.id.outlinedButton)
        boxes[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(start.isEnabled)
        boxes[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        start.performClick()
        val result = awaitFirst(results) as ToyLoginResult
        assertEquals(0, result.errorCode)
        assertEquals(listOf(1, 1), result.result.termsAgree.map { it.isAgree })
        assertEquals(NXToySessionManager.getInstance().session.nptoken, result.result.npToken)
        assertTrue((signInAsGuest(activity) as ToyLoginResult).result.termsAgree.all { it.isAgree == 1 })
    }

    @Test
    fun closingTheTermsSignsTheUserOut() {
        shownView(activity, "NUIRichContentTermsAgreementDialog").findViewById<View>(R.id.closeBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_btn_positive).performClick()
        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.code, awaitFirst(results).errorCode)
        assertNull(NXToySessionManager.getInstance().validSession)
    }
}
