package kr.co.callalin.android.sns

import android.app.Activity
import android.app.DialogFragment
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import kr.co.callalin.npaccount.NPAccount
import org.junit.After
import org.junit.Assert.assertEquals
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
import testutil.shownView
import testutil.startedActivity
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Sign-ins on a provider's page in the SDK's web screen (beanfun, Apple), from the login selector. */
@RunWith(RobolectricTestRunner::class)
class WebPageSignInTest {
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

    private fun View.webView(): WebView? = this as? WebView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).webView() } }

    /**
     * The user takes the provider in the selector and answers its page (the page's form, or null:
     * closes the screen); the web view follows the stand-in's redirects and hands the provider's
     * answer to the SDK's web client.
     */
    private fun signInOnPage(loginType: NXToyLoginType, screenTag: String, answer: String?) {
        shownView(activity, "NUILoginSelectDialog").findViewWithTag<View>(loginType.value).performClick()
        val screen = shownView(activity, screenTag)
        if (answer == null) {
            screen.findViewById<View>(R.id.closeBtn).performClick()
            return
        }
        val webView = screen.webView()!!
        var url = "${shadowOf(webView).lastLoadedUrl}&$answer"
        var location = url
        while (location.startsWith("http://127.0.0.1")) {
            url = location
            val next = (URL(url).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }.getHeaderField("Location")
            location = if (next.startsWith("/")) URL(URL(url), next).toString() else next
        }
        redirect(webView, location)
    }

    /** The web view's client gets the provider's redirect to the location. */
    private fun redirect(webView: WebView, location: String) {
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(location)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
    }

    /** The selector's alert of a failed sign-in: its text, after the user taps OK. */
    private fun selectorAlert(): String {
        var message: TextView? = null
        awaitUntil { message = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(R.id.alert_text_contents); message != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        message!!.rootView.findViewById<View>(R.id.alert_btn_positive).performClick()
        return message!!.text.toString()
    }

    private fun assertSignedIn(loginType: NXToyLoginType) {
        assertEquals(NXToyErrorCode.SUCCESS.code, awaitFirst(results).errorCode)
        assertEquals(loginType.value, NXToySessionManager.getInstance().validSession!!.type)
    }

    @Test
    fun aBeanfunUserSignsInOnItsPageAndAClosedPageIsACancel() {
        account.login(activity) { results.add(it) }
        signInOnPage(NXToyLoginType.LoginTypeBeanfun, "NUIBeanfunLoginWebDialog", null)
        assertTrue(selectorAlert().endsWith("(90201)"))
        assertTrue(results.isEmpty())
        signInOnPage(NXToyLoginType.LoginTypeBeanfun, "NUIBeanfunLoginWebDialog", "account=dave&password=dave-pass&login=1")
        assertSignedIn(NXToyLoginType.LoginTypeBeanfun)
    }

    @Test
    fun aBeanfunRedirectWithoutATokenIsAnInvalidResponse() {
        account.login(activity) { results.add(it) }
        shownView(activity, "NUILoginSelectDialog").findViewWithTag<View>(NXToyLoginType.LoginTypeBeanfun.value).performClick()
        val webView = shownView(activity, "NUIBeanfunLoginWebDialog").webView()!!
        redirect(webView, "https://galaxy.beanfun.com/webapi/view/login?error=access_denied")
        assertTrue(selectorAlert().endsWith("(${AuthErrorCode.BeanfunInvalidSignInResponse.value})"))
        assertTrue(results.isEmpty())
        signInOnPage(NXToyLoginType.LoginTypeBeanfun, "NUIBeanfunLoginWebDialog", "account=dave&password=dave-pass&login=1")
        assertSignedIn(NXToyLoginType.LoginTypeBeanfun)
    }

    @Test
    fun anAppleUserSignsInOnItsPageAndACancelFails() {
        account.login(activity) { results.add(it) }
        signInOnPage(NXToyLoginType.LoginTypeApple, "NXPWebDialog", "cancel=1")
        assertTrue(selectorAlert().endsWith("(${NXToyErrorCode.APPLE_AUTH_USER_CANCELED.code})"))
        assertTrue(results.isEmpty())
        signInOnPage(NXToyLoginType.LoginTypeApple, "NXPWebDialog", "appleId=dave@icloud.com&continue=1")
        assertSignedIn(NXToyLoginType.LoginTypeApple)
    }
}
