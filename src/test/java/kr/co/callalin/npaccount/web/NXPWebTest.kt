package kr.co.callalin.npaccount.web

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.platform.ui.R
import com.callalin.platform.ui.web.NUIWebView
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.board.NXBoardManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.awaitFirst
import testutil.awaitResult
import testutil.awaitUntil
import testutil.shownView
import testutil.startedActivity

/**
 * The web dialog shows its page and reports its close; the in-app web (NXPWeb over the UI
 * layer's in-app web) shows its page inside its margins, hands a page's link of a registered
 * scheme to its action, and once closed leaves the cache of webs.
 */
@RunWith(RobolectricTestRunner::class)
class NXPWebTest {
    private fun webView(activity: Activity, tag: String) =
        (activity.fragmentManager.findFragmentByTag(tag)?.view as? ViewGroup)?.let { (0 until it.childCount).map(it::getChildAt) }
            ?.filterIsInstance<NUIWebView>()?.lastOrNull()

    @Test
    fun theWebDialogAndTheInAppWebShowTheirPagesAndClose() {
        val activity = startedActivity()
        val dialogClosed = awaitResult<NXToyCloseResult> { listener ->
            NXBoardManager.getInstance().showWeb(activity, NXPWebInfo("http://127.0.0.1:1/page/a"), false) { listener(it) }
            shownView(activity, "NUIWebDialog").findViewById<View>(R.id.closeBtn).performClick()
        }
        assertEquals("webview", dialogClosed.screenName)

        val web = NXPWeb.create(NXPWebSettings(Rect(0, 64, 0, 0), "shop"))
        val actions = mutableListOf<String>()
        val closed = mutableListOf<NXToyCloseResult>()
        web.setCloseListener { closed.add(it) }
        web.show(activity, GSInAppWebRequestInfo("http://127.0.0.1:1/page/shop").apply {
            schemeActions["mygame://"] = { scheme, data -> actions.add("$scheme $data") }
        })
        awaitUntil { webView(activity, "shop") != null }
        val shown = webView(activity, "shop")!!
        assertEquals("http://127.0.0.1:1/page/shop", shadowOf(shown.webView).lastLoadedUrl)
        assertEquals(64, (shown.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        shadowOf(shown.webView).webViewClient.shouldOverrideUrlLoading(shown.webView, "mygame://reward?item=gem_100")
        assertEquals(listOf("mygame:// item=gem_100"), actions)

        assertSame(web, NXPWeb.findWebById(1))
        web.close()
        assertEquals(NXToyRequestTag.InAppWebView.value, awaitFirst(closed).requestTag)
        assertNull(NXPWeb.findWebById(1))
    }
}
