package kr.co.callalin.toy.android.ui.auth.arena.migration

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.interfaces.NUINavigation
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaLoginDialog
import kr.co.callalin.toy.android.ui.auth.arena.migration.fragment.NUIArenaAccountMigrationCompletionFragment
import kr.co.callalin.toy.android.ui.auth.arena.migration.fragment.NUIArenaAccountSignUpFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.PlatformServer
import testutil.awaitFirst
import testutil.awaitUntil
import testutil.initialized
import testutil.shownView
import testutil.signInAsGuest
import testutil.startedActivity
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NUIArenaMigrationTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity
    private val results = mutableListOf<NXToyResult>()

    @Before
    fun setUp() {
        server = PlatformServer(arenaMigrationTypes = setOf(NXToyLoginType.LoginTypeGuest.value)).start()
        activity = startedActivity()
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    private fun View.type(field: Int, text: String) = findViewById<View>(field).findViewById<EditText>(R.id.inputEditText).setText(text)

    @Test
    fun aLegacyGuestMovesToAnArenaAccountVerifiedByTheMailedCodeAndKeepsItsUser() {
        val account = initialized(activity)
        account.login(activity) { results.add(it) }
        shownView(activity, "NUILoginSelectDialog").findViewWithTag<View>(NXToyLoginType.LoginTypeGuest.value).performClick()
        val dialog = shownView(activity, "NUIArenaAccountMigrationDialog")
        awaitUntil { dialog.findViewById<TextView>(R.id.lastAccessDateTitleView).text.isNotEmpty() }
        dialog.findViewById<View>(R.id.createBtn).performClick()
        awaitUntil { dialog.findViewById<View>(R.id.emailComponent) != null }
        dialog.type(R.id.emailComponent, EMAIL)
        dialog.type(R.id.passwordComponent, PASSWORD)
        dialog.findViewById<View>(R.id.createBtn).performClick()

        // A wrong code is refused with the platform's message; the right one links the account.
        awaitUntil { dialog.findViewById<View>(R.id.codeEditText) != null }
        val code = URL("http://127.0.0.1:18480/mail/$EMAIL").readText().substringAfterLast(' ')
        dialog.findViewById<EditText>(R.id.codeEditText).setText(code.dropLast(1) + (code.last().digitToInt() + 1) % 10)
        dialog.findViewById<View>(R.id.verifyBtn).performClick()
        awaitUntil { dialog.findViewById<TextView>(R.id.errorTextView).isShown }
        assertEquals("The verification code is wrong.", dialog.findViewById<TextView>(R.id.errorTextView).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dialog.findViewById<EditText>(R.id.codeEditText).setText(code)
        dialog.findViewById<View>(R.id.verifyBtn).performClick()
        awaitUntil { dialog.findViewById<View>(R.id.confirmBtn) != null }
        assertTrue(results.isEmpty())
        dialog.findViewById<View>(R.id.confirmBtn).performClick()

        // The sign-in is retried with arena, and the new account gives the guest's user.
        val login = shownView(activity, NXPArenaLoginDialog.TAG)
        login.findViewById<View>(R.id.etEmailInput).findViewById<EditText>(R.id.common_edit_text).setText(EMAIL)
        login.findViewById<View>(R.id.etPasswordInput).findViewById<EditText>(R.id.common_edit_text).setText(PASSWORD)
        login.findViewById<View>(R.id.btConfirm).performClick()
        assertEquals(NXToyErrorCode.SUCCESS.code, awaitFirst(results).errorCode)
        val session = NXToySessionManager.getInstance().validSession!!
        assertEquals(NXToyLoginType.LoginTypeNXArena.value, session.type)
        NXToySessionManager.getInstance().onUpdateUser(null)
        assertEquals(NXToyErrorCode.SUCCESS.code, signInAsGuest(activity).errorCode)
        assertEquals(session.userId, NXToySessionManager.getInstance().validSession!!.userId)
    }

    /** A screen in the SDK dialogs' theme, which the sign-up form needs. */
    class ToyThemedActivity : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.ToyDialogTheme)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun aSignUpFormRecreatedByTheSystemStillHandsTheUserToTheCompletion() {
        val controller = Robolectric.buildActivity(ToyThemedActivity::class.java).setup()
        val currentUser = NUIMigrationNoticeInfo.NUICurrentUser(NXToyLoginType.LoginTypeGuest.value, "guest@example.com")
        controller.get().fragmentManager.beginTransaction().add(android.R.id.content, NUIArenaAccountSignUpFragment.newInstance("guid-1", "member-1", currentUser), "signUp").commitNow()

        val signUp = controller.recreate().get().fragmentManager.findFragmentByTag("signUp") as NUIArenaAccountSignUpFragment
        val navigated = mutableListOf<Fragment>()
        signUp.navigationController = object : NUINavigation {
            override fun navigate(fragment: Fragment, addToBackStack: Boolean) { navigated.add(fragment) }
            override fun back(sender: Fragment) {}
            override fun close(sender: Fragment) {}
            override fun getBackButtonVisibility() = View.VISIBLE
            override fun setBackButtonVisibility(value: Int) {}
            override fun getNavigationTitle() = ""
            override fun setNavigationTitle(value: String) {}
        }
        signUp.signUpViewModel.didCompleteMigration.set(true)

        val completion = navigated.single() as NUIArenaAccountMigrationCompletionFragment
        assertEquals(listOf(currentUser.email, currentUser.providerCode), listOf(completion.arguments.getString("tpaEmail"), completion.arguments.getInt("currentProviderCode")))
    }

    private companion object {
        const val EMAIL = "gina@example.com"
        const val PASSWORD = "gina-pass-1"
    }
}
