package com.callalin.platform.ui.policy.fundssettlement

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.NumberPicker
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import kr.co.callalin.npaccount.NPAccount
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The funds-settlement check before a purchase: the player's birth, then the parent's consent
 * for a minor or the purchase's confirmation for an adult, whose birth is asked only once.
 */
@RunWith(RobolectricTestRunner::class)
class NUIFundsSettlementTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity
    private lateinit var account: NPAccount

    @Before
    fun setUp() {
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

    private fun settle(birth: Pair<Int, Int>?, tag: String, button: Int): NXToyResult {
        val results = mutableListOf<NXToyResult>()
        account.showFundsSettlement(activity, "Gem pack", "1,200 JPY", "gem_100") { results.add(it) }
        if (birth != null) {
            val ageCheck = shownView(activity, "NUIFundsSettlementAgeCheckDialog")
            ageCheck.findViewById<View>(R.id.etBirthDay).performClick()
            val picker = shownView(activity, "NUIDatePickerDialog")
            picker.findViewById<NumberPicker>(R.id.number_picker_year).value = birth.first
            picker.findViewById<NumberPicker>(R.id.number_picker_month).value = birth.second
            picker.findViewById<View>(R.id.number_picker_ok_btn).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            ageCheck.findViewById<View>(R.id.btnConfirm).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_btn_positive).performClick()
        }
        shownView(activity, tag).findViewById<View>(button).performClick()
        if (button == R.id.btnConfirm) ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_btn_positive).performClick()
        return awaitFirst(results)
    }

    @Test
    fun aMinorNeedsTheParentsConsent() {
        val result = settle(2012 to 3, "NUIFundsSettlementParentConfirmDialog", R.id.btnNo)
        assertEquals(NXToyErrorCode.SETTLEMENT_FUND_DISAGREE.code, result.errorCode)
    }

    @Test
    fun anAdultConfirmsTheBirthOnce() {
        assertEquals(0, settle(1990 to 5, "NUIFundsSettlementItemConfirmDialog", R.id.btnConfirm).errorCode)
        assertEquals(0, settle(null, "NUIFundsSettlementItemConfirmDialog", R.id.btnConfirm).errorCode)
    }
}
