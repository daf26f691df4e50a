package com.callalin.platform.ui.auth

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.web.NUIWebView
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.PlatformServer
import testutil.awaitFirst
import testutil.awaitResult
import testutil.awaitUntil
import testutil.shownView
import testutil.signInAsGuest
import testutil.startedActivity
import java.net.URL
import java.time.Duration

/** A member's parent is verified on the InSign page and the key reaches the caller; a guest can't verify. */
@RunWith(RobolectricTestRunner::class)
class NUIAuthTest {
    private val server = PlatformServer().start()
    private val activity = startedActivity()

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    private fun verify(): MutableList<Any> = mutableListOf<Any>().also { results ->
        NUIAuth().verifyParentalIdentity(activity, object : NUIAuth.VerifyParentalIdentityCallback {
            override fun onSuccess(iivKey: String) { results.add(iivKey) }
            override fun onFailure(error: NUIError) { results.add(error) }
        })
    }

    private fun webViewIn(view: View): NUIWebView? =
        view as? NUIWebView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webViewIn(g.getChildAt(it)) } }

    @Test
    fun aMembersParentIsVerifiedOnThePageAndAGuestIsRefused() {
        signInAsGuest(activity)
        val refused = verify()
        awaitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_btn_positive).performClick()
        assertEquals(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, (awaitFirst(refused) as NUIError).code)

        val naver = NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNaver.value, "naver-alice", "Bearer naver-token".toCharArray(), "alice@naver.com")
        awaitResult { listener -> NXToyAuthManager.getInstance().postSignInRequest(naver, activity) { listener(it) } }
        val verified = verify()
        val web = webViewIn(shownView(activity, "NUIWebDialog"))!!.webView
        val state = Regex("name=\"state\" value=\"([^\"]*)\"").find(URL(shadowOf(web).lastLoadedUrl).readText())!!.groupValues[1]
        val done = URL("http://127.0.0.1:18480/insign/identity-verification/confirm?state=$state&name=Jane&birth=19800412").readText()
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, Regex("href=\"([^\"]*)\"").find(done)!!.groupValues[1])
        val key = awaitFirst(verified) as String
        assertEquals("Jane", server.identity.verifiedParents[key]?.second)
    }
}
