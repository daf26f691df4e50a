package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.app.DialogFragment
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
class NUILineLoginTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity
    private lateinit var account: NPAccount
    private val results = mutableListOf<NXToyResult>()

    @Before
    fun setUp() {
        server = PlatformServer().start()
        // A browser with custom tabs, which the LINE sign-in opens its page in.
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val browser = ComponentName("com.example.browser", "com.example.browser.BrowserActivity")
        packageManager.addActivityIfNotPresent(browser)
        packageManager.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); addDataScheme("https")
        })
        val service = ComponentName("com.example.browser", "com.example.browser.CustomTabsConnection")
        packageManager.addServiceIfNotPresent(service)
        packageManager.addIntentFilterForService(service, IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION))
        activity = startedActivity()
        account = initialized(activity)
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    /**
     * In the selector the user takes LINE; the SDK's waiting screen opens LINE's page in the custom
     * tab, where the user answers (the page's form: "name=...&allow=1" or "cancel=1"); the browser
     * follows the redirects back to the screen, whose result the game hands to NPAccount.
     */
    private fun signInOnPage(answer: String) {
        var selector: DialogFragment? = null
        awaitUntil { selector = activity.fragmentManager.findFragmentByTag("NUILoginSelectDialog") as? DialogFragment; selector?.dialog?.isShowing == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        selector!!.dialog!!.window!!.decorView.findViewWithTag<View>(NXToyLoginType.LoginTypeLine.value).performClick()
        var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        awaitUntil { started = generateSequence { shadowOf(activity).nextStartedActivityForResult }.firstOrNull { it.requestCode >= 0 }; started != null }
        val screen = Robolectric.buildActivity(NUILineWebOAuthCustomTabActivity::class.java, Intent(started!!.intent)).setup()
        val tab = generateSequence { shadowOf(screen.get()).nextStartedActivity }.first { it.hasExtra(CustomTabsIntent.EXTRA_SESSION) }
        var location = "${tab.dataString}&$answer"
        while (location.startsWith("http")) {
            location = (URL(location).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }.getHeaderField("Location")
        }
        screen.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(location)))
        val result = shadowOf(screen.get())
        account.onActivityResult(activity, started!!.requestCode, result.resultCode, result.resultIntent)
    }

    @Test
    fun aLineUserSignsInThroughItsPageAndADeniedApprovalFails() {
        account.login(activity) { results.add(it) }
        // The user denies the approval: the selector shows the failure and stays open.
        signInOnPage("cancel=1")
        var message: TextView? = null
        awaitUntil { message = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(R.id.alert_text_contents); message != null }
        assertTrue(message!!.text.toString(), message!!.text.endsWith("(${NXToyErrorCode.LINE_LOGIN_FAILED.code})"))
        assertTrue(results.isEmpty())
        message!!.rootView.findViewById<View>(R.id.alert_btn_positive).performClick()

        signInOnPage("name=dave&allow=1")
        assertEquals(NXToyErrorCode.SUCCESS.code, awaitFirst(results).errorCode)
        assertEquals(NXToyLoginType.LoginTypeLine.value, NXToySessionManager.getInstance().validSession!!.type)
    }
}
