package com.callalin.platform.ui.board

import android.app.Activity
import android.view.View
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.web.NUIWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.PlatformServer
import testutil.awaitResult
import testutil.initialized
import testutil.shownView
import testutil.signInAsGuest
import testutil.startedActivity

/**
 * Notices and consent: the batch notice shows the notice page of the game; a consent popup
 * sends the user's answer, and a placement already answered reports the answer without a popup;
 * a placement without a popup fails.
 */
@RunWith(RobolectricTestRunner::class)
class NUIOperateTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        NXToyCommonPreferenceController.getInstance().removeCacheEnterToyResultJsonString()
        server = PlatformServer().start()
        activity = startedActivity().apply { theme.applyStyle(R.style.ToyResource, true) }
        initialized(activity)
        signInAsGuest(activity)
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    private fun exists(communityId: Long) = awaitResult<Boolean> { listener ->
        NUIOperate.fetchBatchNotice(communityId, object : NXPNetworkCallback<NXPExistBatchNoticeResponse> {
            override fun onSuccess(response: NXPExistBatchNoticeResponse) = listener(response.result.isExist)
            override fun onFailure(nxpError: NXPError) = throw AssertionError(nxpError.errorText)
        })
    }

    private fun consent(placement: String, answer: Boolean) = awaitResult<Any> { listener ->
        NUIOperate.showUserConsentPopup(activity, placement, { status, _ -> listener(status) }, { error: NUIError -> listener(error.code) })
        if (answer) shownView(activity, NUIUserConsentDialog.TAG).findViewById<View>(R.id.btnPositive).performClick()
    }

    @Test
    fun theBatchNoticeAndConsentPopupsAnswerFromTheServer() {
        assertEquals(listOf(true, false), listOf(exists(7001), exists(42)))
        NUIOperate.showBatchNotice(activity) { _, _ -> }
        val page = shownView(activity, NUIOperate.BATCH_NOTICE_TAG).findViewById<NUIWebView>(R.id.webView)
        assertTrue(shadowOf(page.webView).lastLoadedUrl.startsWith("http://127.0.0.1:18480/batchnotice/batch-notice?gid="))

        assertEquals(1, consent("consent-event-push", answer = true))
        assertEquals(1, consent("consent-event-push", answer = false))
        assertEquals(404, consent("event-banner", answer = false))
    }
}
