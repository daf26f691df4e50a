package com.callalin.platform.ui.auth.turnstile

import android.view.ViewGroup
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.web.NUIWebView
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.PlatformServer
import testutil.awaitFirst
import testutil.shownView
import testutil.signInAsGuest
import testutil.startedActivity
import java.net.URL

/** A sign-in the platform holds for a Turnstile check goes again with the token of the passed check. */
@RunWith(RobolectricTestRunner::class)
class NUITurnstileTest {
    private val server = PlatformServer(turnstileCheck = true).start()
    private val activity = startedActivity()

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    /** The held sign-in again, through the check's page: it says it is ready, then its link of the index (1 passes, 2 cancels). */
    private fun retryWithCheck(answer: Int): NXToyResult {
        val results = mutableListOf<NXToyResult>()
        NXToyAuthManager.getInstance().signInWithPendingAuthenticationInfo(activity) { results.add(it) }
        val webView = (shownView(activity, "NUITurnstileDialog").findViewById<ViewGroup>(R.id.container).getChildAt(0) as NUIWebView).webView
        val links = Regex("href=\"([^\"]*)\"").findAll(URL(shadowOf(webView).lastLoadedUrl).readText()).map { it.groupValues[1] }.toList()
        listOf(links[0], links[answer]).forEach { shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, it) }
        return awaitFirst(results)
    }

    @Test
    fun aHeldSignInGoesThroughWithThePassedChecksTokenAndNotWhenTheCheckIsCancelled() {
        assertEquals(AuthErrorCode.NeedTurnstileVerification.value, signInAsGuest(activity).errorCode)
        assertEquals(AuthErrorCode.UserCancel.value, retryWithCheck(answer = 2).errorCode)
        assertNull(NXToySessionManager.getInstance().validSession)

        assertEquals(AuthErrorCode.NeedTurnstileVerification.value, signInAsGuest(activity).errorCode)
        assertEquals(AuthErrorCode.Success.value, retryWithCheck(answer = 1).errorCode)
        assertNotNull(NXToySessionManager.getInstance().validSession)
    }
}
