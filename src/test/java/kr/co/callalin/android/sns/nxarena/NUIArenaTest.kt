package kr.co.callalin.android.sns.nxarena

import android.app.Activity
import android.app.DialogFragment
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaLoginDialog
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaVerificationCodeDialog
import kr.co.callalin.npaccount.NPAccount
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.Authenticator
import server.PlatformServer
import testutil.awaitFirst
import testutil.awaitUntil
import testutil.initialized
import testutil.shownView
import testutil.startedActivity
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class NUIArenaTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity
    private lateinit var account: NPAccount
    private val results = mutableListOf<NXToyResult>()

    @Before
    fun setUp() {
        server = PlatformServer(arenaServices = setOf("1000"), arenaTwoFactorAccounts = mapOf("carol@example.com" to ("carol-pass-1" to SECRET))).start()
        activity = startedActivity()
        account = initialized(activity)
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    private fun type(screen: View, field: Int, text: String) =
        screen.findViewById<View>(field).findViewById<EditText>(R.id.common_edit_text).setText(text)

    /** In the selector the user takes arena and types the e-mail id and the password. */
    private fun chooseArena(email: String, password: String) {
        shownView(activity, "NUILoginSelectDialog").findViewWithTag<View>(NXToyLoginType.LoginTypeNXArena.value).performClick()
        val login = shownView(activity, NXPArenaLoginDialog.TAG)
        type(login, R.id.etEmailInput, email)
        type(login, R.id.etPasswordInput, password)
        login.findViewById<View>(R.id.btConfirm).performClick()
    }

    /** A new id: the platform mails a code, which the user types into the verification screen. */
    private fun signUp(email: String, password: String) {
        account.login(activity) { results.add(it) }
        chooseArena(email, password)
        val verify = shownView(activity, NXPArenaVerificationCodeDialog.TAG)
        val code = URL("http://127.0.0.1:18480/mail/$email").readText().substringAfterLast(' ')
        type(verify, R.id.etCodeInput, code)
        verify.findViewById<View>(R.id.btConfirm).performClick()
        assertEquals(NXToyErrorCode.SUCCESS.code, awaitFirst(results).errorCode)
        results.clear()
    }

    /** The alert that is shown: its message. */
    private fun alertMessage(): TextView {
        var message: TextView? = null
        awaitUntil { message = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(R.id.alert_text_contents); message != null }
        return message!!
    }

    @Test
    fun aNewIdSignsUpWithTheMailedCodeThenSignsInWithItsPasswordAndNotWithAnother() {
        signUp("dave@example.com", "dave-pass-1")
        val userId = NXToySessionManager.getInstance().validSession!!.userId
        assertEquals(NXToyLoginType.LoginTypeNXArena.value, NXToySessionManager.getInstance().validSession!!.type)
        account.logout(activity) { }
        awaitUntil { NXToySessionManager.getInstance().validSession == null }

        // A wrong password is the selector's error, and the selector stays open for another try.
        account.login(activity) { results.add(it) }
        chooseArena("dave@example.com", "not-daves-1")
        val message = alertMessage()
        assertTrue(message.text.toString(), message.text.endsWith("(${NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD.code})"))
        assertTrue(results.isEmpty())
        assertNull(NXToySessionManager.getInstance().validSession)
        message.rootView.findViewById<View>(R.id.alert_btn_positive).performClick()
        chooseArena("dave@example.com", "dave-pass-1")
        assertEquals(NXToyErrorCode.SUCCESS.code, awaitFirst(results).errorCode)
        assertEquals(userId, NXToySessionManager.getInstance().validSession!!.userId)
    }

    @Test
    fun aDeletedAccountCanNotSignInAgain() {
        signUp("erin@example.com", "erin-pass-1")
        account.deleteAccount(activity) { results.add(it) }
        alertMessage().rootView.findViewById<View>(R.id.alert_btn_positive).performClick()
        assertEquals(NXToyErrorCode.SUCCESS.code, awaitFirst(results).errorCode)
        assertNull(NXToySessionManager.getInstance().validSession)

        account.login(activity) { results.add(it) }
        chooseArena("erin@example.com", "erin-pass-1")
        assertTrue(alertMessage().text.endsWith("(${NXToyErrorCode.ARENA_AUTH_NOT_AVAILABLE_ID.code})"))
        assertNull(NXToySessionManager.getInstance().validSession)
    }

    private fun View.webView(): WebView? = this as? WebView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).webView() } }

    /** On the 2FA page the SDK shows, the user types the code (playing the browser: the page sends it to the SDK's scheme). */
    private fun typeOnTwoFactorPage(code: String) {
        var page: DialogFragment? = null
        awaitUntil { page = activity.fragmentManager.findFragmentByTag("NUIWebDialog") as? DialogFragment; page?.dialog?.isShowing == true }
        val webView = page!!.dialog!!.window!!.decorView.webView()!!
        val url = shadowOf(webView).lastLoadedUrl
        val answer = (URL(url.substringBefore('?') + "/confirm").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write("mfaVerifyToken=${Uri.parse(url).getQueryParameter("mfaVerifyToken")}&code=$code".toByteArray()) }
            inputStream.reader().readText()
        }
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, Regex("location.href = \"([^\"]*)\"").find(answer)!!.groupValues[1])
    }

    @Test
    fun aTwoFactorAccountSignsInWithItsAuthenticatorsCodeAndNotWithAWrongOne() {
        account.login(activity) { results.add(it) }
        chooseArena("carol@example.com", "carol-pass-1")
        val code = Authenticator.code(SECRET)
        typeOnTwoFactorPage(code.dropLast(1) + (code.last().digitToInt() + 1) % 10)
        val message = alertMessage()
        assertTrue(message.text.toString(), message.text.endsWith("(${NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE.code})"))
        assertNull(NXToySessionManager.getInstance().validSession)
        message.rootView.findViewById<View>(R.id.alert_btn_positive).performClick()

        chooseArena("carol@example.com", "carol-pass-1")
        typeOnTwoFactorPage(Authenticator.code(SECRET))
        assertEquals(NXToyErrorCode.SUCCESS.code, awaitFirst(results).errorCode)
        assertEquals(NXToyLoginType.LoginTypeNXArena.value, NXToySessionManager.getInstance().validSession!!.type)
    }

    private companion object {
        const val SECRET = "carol-authenticator-secret"
    }
}
