package kr.co.callalin.android.sns.email

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import kr.co.callalin.android.sns.email.ui.NPEmailLoginCheckDialog
import kr.co.callalin.android.sns.email.ui.NPEmailLoginDialog
import kr.co.callalin.android.sns.email.ui.NPEmailSignUpDialog
import kr.co.callalin.npaccount.NPAccount
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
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
class NPEmailTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity
    private lateinit var account: NPAccount
    private val results = mutableListOf<NXToyResult>()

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

    /** The user opens the selector through the facade and signs in with e-mail. */
    private fun signIn(email: String, password: String, passwordScreen: String, button: Int) {
        results.clear()
        account.login(activity) { results.add(it) }
        chooseEmail(email, password, passwordScreen, button)
    }

    /** In the selector the user takes e-mail and types the address, then the password. */
    private fun chooseEmail(email: String, password: String, passwordScreen: String, button: Int) {
        shownView(activity, "NUILoginSelectDialog").findViewWithTag<View>(NXToyLoginType.LoginTypeEmail.value).performClick()
        val check = shownView(activity, NPEmailLoginCheckDialog.TAG)
        check.findViewById<EditText>(R.id.common_edit_text).setText(email)
        check.findViewById<View>(R.id.btContinue).performClick()
        val screen = shownView(activity, passwordScreen)
        screen.findViewById<EditText>(R.id.common_edit_text).setText(password)
        screen.findViewById<View>(button).performClick()
    }

    @Test
    fun aSignedUpAddressSignsInWithItsPasswordAndNotWithAnother() {
        signIn("carol@example.com", "carol-pass", NPEmailSignUpDialog.TAG, R.id.btSignUp)
        val signedUp = awaitFirst(results)
        assertEquals(NXToyErrorCode.SUCCESS.code, signedUp.errorCode)
        val userId = NXToySessionManager.getInstance().validSession!!.userId
        assertEquals(NXToyLoginType.LoginTypeEmail.value, NXToySessionManager.getInstance().validSession!!.type)
        assertEquals("carol@example.com" to "car**@example.com", NXToySessionManager.getInstance().validSession!!.run { displayName to maskedEmailId })
        account.logout(activity) { results.add(it) }
        awaitUntil { NXToySessionManager.getInstance().validSession == null }

        // The address is known now: the password screen, and a wrong password is the selector's error.
        signIn("carol@example.com", "not-carols", NPEmailLoginDialog.TAG, R.id.btLogin)
        var message: TextView? = null
        awaitUntil { message = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(R.id.alert_text_contents); message != null }
        assertTrue(message!!.text.toString(), message!!.text.endsWith("(10101)"))
        assertTrue(results.isEmpty())
        assertNull(NXToySessionManager.getInstance().validSession)
        // The selector stays open for another try.
        message!!.rootView.findViewById<View>(R.id.alert_btn_positive).performClick()
        chooseEmail("carol@example.com", "carol-pass", NPEmailLoginDialog.TAG, R.id.btLogin)
        assertEquals(NXToyErrorCode.SUCCESS.code, awaitFirst(results).errorCode)
        assertEquals(userId, NXToySessionManager.getInstance().validSession!!.userId)
    }
}
