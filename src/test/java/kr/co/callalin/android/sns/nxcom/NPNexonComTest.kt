package kr.co.callalin.android.sns.nxcom

import android.app.Activity
import android.app.DialogFragment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import kr.co.callalin.android.sns.nxcom.ui.NPNXComSignUpUserAuthWebDialog
import kr.co.callalin.android.sns.nxcom.ui.NXPNXComSignInDialog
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
import server.PlatformServer
import testutil.awaitFirst
import testutil.awaitUntil
import testutil.initialized
import testutil.startedActivity
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NPNexonComTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity
    private lateinit var account: NPAccount
    private val results = mutableListOf<NXToyResult>()

    @Before
    fun setUp() {
        server = PlatformServer(krpcServices = setOf("1000")).start()
        activity = startedActivity()
        account = initialized(activity)
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    private fun shown(tag: String): DialogFragment {
        var dialog: DialogFragment? = null
        awaitUntil { dialog = activity.fragmentManager.findFragmentByTag(tag) as? DialogFragment; dialog?.dialog?.isShowing == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return dialog!!
    }

    /** In the nxcom screen the user types the id and password and taps sign in. */
    private fun typeAndSignIn(screen: View, id: String, password: String) {
        screen.findViewById<View>(R.id.etIdInput).findViewById<EditText>(R.id.common_edit_text).setText(id)
        screen.findViewById<View>(R.id.etPasswordInput).findViewById<EditText>(R.id.common_edit_text).setText(password)
        screen.findViewById<View>(R.id.btLogin).performClick()
    }

    /** The user opens the selector through the facade, takes nxcom and signs in. */
    private fun signIn(id: String, password: String): View {
        results.clear()
        account.login(activity) { results.add(it) }
        shown("NUILoginSelectDialog").dialog!!.window!!.decorView.findViewWithTag<View>(NXToyLoginType.LoginTypeNXCom.value).performClick()
        val screen = shown(NXPNXComSignInDialog.TAG).dialog!!.window!!.decorView
        typeAndSignIn(screen, id, password)
        return screen
    }

    private fun post(url: String, form: String): String = (URL(url).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        outputStream.use { it.write(form.toByteArray()) }
        inputStream.reader().readText()
    }

    @Test
    fun aMemberSignsInWithItsPasswordAndOnceDeletedCanNot() {
        // A wrong password: the nxcom screen shows the error and stays open.
        val screen = signIn("nxplayer01", "not-the-password")
        val error = screen.findViewById<View>(R.id.etPasswordInput).findViewById<TextView>(R.id.tvMessageArea)
        awaitUntil { error.text.isNotEmpty() }
        assertEquals("The ID or the password is wrong.", error.text.toString())
        assertTrue(results.isEmpty())
        typeAndSignIn(screen, "nxplayer01", "blue-sky-42")
        assertEquals(NXToyErrorCode.SUCCESS.code, awaitFirst(results).errorCode)
        assertEquals(NXToyLoginType.LoginTypeNXCom.value, NXToySessionManager.getInstance().validSession!!.type)

        // Deletion: the user confirms, deletes on the member site's page, and the page closes.
        results.clear()
        account.deleteAccount(activity) { results.add(it) }
        var confirm: View? = null
        awaitUntil { confirm = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(R.id.alert_btn_positive); confirm != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        confirm!!.performClick()
        val page = shown(NPNXComSignUpUserAuthWebDialog::class.java.simpleName)
        val url = page.arguments.getString("url")!!
        val encrypt = Regex("name=\"encrypt\" value=\"([^\"]*)\"").find(post(url, page.arguments.getString("postData")!!))!!.groupValues[1]
        assertTrue(post("$url/confirm", "encrypt=$encrypt").contains("nxp://webviewclose"))
        val webView = page.dialog!!.findViewById<ViewGroup>(R.id.webViewContainer).getChildAt(0) as WebView
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "nxp://webviewclose")
        assertEquals(NXToyErrorCode.SUCCESS.code, awaitFirst(results).errorCode)
        assertNull(NXToySessionManager.getInstance().validSession)

        // The deleted member can't sign in again.
        val again = signIn("nxplayer01", "blue-sky-42")
        val refused = again.findViewById<View>(R.id.etPasswordInput).findViewById<TextView>(R.id.tvMessageArea)
        awaitUntil { refused.text.isNotEmpty() }
        assertEquals("The ID or the password is wrong.", refused.text.toString())
        assertNull(NXToySessionManager.getInstance().validSession)
    }
}
