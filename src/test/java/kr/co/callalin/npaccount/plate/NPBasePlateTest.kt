package kr.co.callalin.npaccount.plate

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.request.NXPGetExposureLoginHistoryRequest
import kr.co.callalin.npaccount.auth.result.NXPGetExposureLoginHistoryResult
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.PlatformServer
import testutil.awaitResult
import testutil.awaitUntil
import testutil.initialized
import testutil.shownView
import testutil.signInAsGuest
import testutil.startedActivity

/**
 * The plate of the stand-in's group hands the recipe the user chose to its action (the meta to
 * the game). "my account" turns the signed-in user's login history off on the stand-in; without a
 * signed-in user it shows nothing.
 */
@RunWith(RobolectricTestRunner::class)
class NPBasePlateTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity
    private lateinit var account: NPAccount

    @Before
    fun setUp() {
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
    fun thePlateHandsTheChosenRecipeToTheGame() {
        signInAsGuest(activity)
        val results = ArrayList<NXToyResult>()
        account.showPlate(activity, 1, emptyMap()) { results.add(it) }
        val list = shownView(activity, "BasePlateDialog").findViewById<RecyclerView>(R.id.recipeRecycler)
        awaitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val adapter = list.adapter!!
        val daily = adapter.createViewHolder(list, adapter.getItemViewType(3)).also { adapter.bindViewHolder(it, 3) }.itemView
        daily.performClick()
        awaitUntil { results.isNotEmpty() }
        assertEquals(NXToyRequestTag.PlateButtonClick.value, results.single().requestTag)
        assertEquals("{\"reward\":\"gem_100\"}", (results.single() as NXToyPlateActionPerformedResult).result)
        awaitUntil { activity.fragmentManager.findFragmentByTag("BasePlateDialog") == null }
        assertNull(activity.fragmentManager.findFragmentByTag("BasePlateDialog"))
    }

    @Test
    fun myAccountTurnsTheLoginHistoryOff() {
        signInAsGuest(activity)
        account.showMyAccount(activity, "My account")
        val info = shownView(activity, "NPUserInfoDialog")
        val switch = info.findViewById<CompoundButton>(R.id.switchLoginHistoryExposure)
        awaitUntil { switch.isChecked }
        switch.performClick()
        shownView(activity, "NPDialogBase").findViewById<View>(R.id.btConfirm).performClick()
        awaitUntil { activity.fragmentManager.findFragmentByTag("NPDialogBase") == null }
        val exposure = awaitResult<NXPGetExposureLoginHistoryResult> { listener ->
            NXToyRequestPostman.getInstance().postRequest(NXPGetExposureLoginHistoryRequest()) { listener(it as NXPGetExposureLoginHistoryResult) }
        }
        assertEquals(false, switch.isChecked)
        assertEquals(0, exposure.result.exposure)
    }

    @Test
    fun myAccountWithoutSignInShowsNothing() {
        account.showMyAccount(activity, "My account")
        assertNull(activity.fragmentManager.findFragmentByTag("NPUserInfoDialog"))
    }
}
