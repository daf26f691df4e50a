package kr.co.callalin.toy.android.ui.auth

import android.app.Activity
import android.app.DialogFragment
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.PlatformServer
import testutil.awaitFirst
import testutil.startedActivity
import testutil.awaitUntil

@RunWith(RobolectricTestRunner::class)
class SignInScreensTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity
    private val guest = NXToyLoginType.LoginTypeGuest.value
    private val sessionManager get() = NXToySessionManager.getInstance()
    private val account get() = NPAccount.getInstance(activity)

    @Before
    fun setUp() {
        server = PlatformServer().start()
        activity = startedActivity()
        // The game's start: init saves the service's login types; nobody is signed in yet.
        val initialized = mutableListOf<NXToyResult>()
        account.init(activity) { initialized.add(it) }
        awaitFirst(initialized)
    }

    @After
    fun tearDown() {
        sessionManager.onUpdateUser(null)
        server.stop()
    }

    /** The dialog's view once shown; the clock passes the time in which a click is swallowed. */
    private fun shownView(tag: String): View {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val dialog = activity.fragmentManager.findFragmentByTag(tag) as DialogFragment
        return dialog.dialog!!.window!!.decorView
    }

    /** Opens the selector through the facade, chooses guest and returns what the listener got. */
    private fun signInFromSelector(): ToyLoginResult {
        val results = mutableListOf<NXToyResult>()
        account.login(activity) { results.add(it) }
        shownView("NUILoginSelectDialog").findViewWithTag<View>(guest).performClick()
        return awaitFirst(results) as ToyLoginResult
    }

    @Test
    fun choosingGuestInTheSelectorSignsInAsTheDevicesUser() {
        val first = signInFromSelector()
        assertEquals(NXToyErrorCode.SUCCESS.code, first.errorCode)
        val session = sessionManager.validSession!!
        assertEquals(first.result.guid, session.userId)
        assertEquals(first.result.npToken, session.nptoken)
        assertEquals(guest, session.type)

        val signedOut = mutableListOf<NXToyResult>()
        account.logout(activity) { signedOut.add(it) }
        awaitFirst(signedOut)
        assertNull(sessionManager.validSession)

        // The same device is the same guest, with a new token.
        val second = signInFromSelector()
        assertEquals(first.result.guid, second.result.guid)
        assertEquals(second.result.npToken, sessionManager.validSession!!.nptoken)
    }

    @Test
    fun accountMenuShowsTheSignedInGuestAndClosesWithoutSigningOut() {
        val userId = signInFromSelector().result.guid
        val results = mutableListOf<NXToyResult>()
        account.showAccountMenu(activity) { results.add(it) }
        val menu = shownView("NUIAccountMenuDialog")

        val description = menu.findViewById<TextView>(R.id.account_menu_desc).text.toString()
        assertTrue(description, description.contains("Guest"))
        // A guest can link another account; signing out is offered to other accounts only.
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.account_menu_etc_link_account_btn).visibility)
        assertEquals(View.GONE, menu.findViewById<View>(R.id.account_menu_sign_out_btn).visibility)

        menu.findViewById<View>(R.id.closeBtn).performClick()
        assertEquals(NXToyErrorCode.USER_CANCEL.code, awaitFirst(results).errorCode)
        assertEquals(userId, sessionManager.validSession!!.userId)
    }

    /** The selector's login history: agreed to, the kinds of the list's rows. */
    private fun loginHistoryFromSelector(): List<String> {
        account.login(activity) {}
        shownView("NUILoginSelectDialog").findViewById<View>(R.id.btnLoginHistory).performClick()
        shownView("NPDialogBase").findViewById<View>(R.id.btConfirm).performClick()
        var list: RecyclerView? = null
        awaitUntil { list = shownView("NPDialogBase").findViewById(R.id.rvLoginHistory); list != null }
        val adapter = list!!.adapter!!
        val rows = (0 until adapter.itemCount).map { adapter.createViewHolder(list, adapter.getItemViewType(it)).javaClass.simpleName }
        shownView("NPDialogBase").findViewById<View>(R.id.btCancel).performClick()
        return rows
    }

    @Test
    fun theSelectorsLoginHistoryListsTheAccountsOfThisDevice() {
        // Before anyone signed in on the device the list holds its header and footer only.
        assertEquals(listOf("HeaderRowViewHolder", "FooterRowViewHolder"), loginHistoryFromSelector())

        signInFromSelector()
        account.logout(activity) {}
        val after = loginHistoryFromSelector()
        assertEquals(listOf("HeaderRowViewHolder", "HistoryDataRowViewHolder", "FooterRowViewHolder"), after)
    }
}
