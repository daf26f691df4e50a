package com.callalin.platform.ui.auth.provider.nexonplay

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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

@RunWith(RobolectricTestRunner::class)
class NUINexonPlayTest {
    private val server = PlatformServer().start()

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    /** The alert the selector shows, its text; the user taps OK. */
    private fun alertText(): String {
        var message: TextView? = null
        awaitUntil { message = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(R.id.alert_text_contents); message != null }
        message!!.rootView.findViewById<View>(R.id.alert_btn_positive).performClick()
        return message!!.text.toString()
    }

    @Test
    fun anOldNexonPlayIsRefusedThenItsUserSignsInThroughTheCallback() {
        val activity = startedActivity()
        // The callback screen of an earlier sign-in still stands; the new callback comes to it.
        val callback = Robolectric.buildActivity(NUINexonPlayLoginCallbackActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("old://login?errorCode=1"))).setup()
        val results = mutableListOf<NXToyResult>()
        initialized(activity).login(activity) { results.add(it) }
        // NexonPlay of a version that opens nexonplay:// but not its sign-in (nxappauth://).
        val app = ComponentName("com.callalin.nxplay", "com.callalin.nxplay.MainActivity")
        val filter = IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("nexonplay") }
        shadowOf(activity.packageManager).apply { addActivityIfNotPresent(app); addIntentFilterForActivity(app, filter) }
        val button = { shownView(activity, "NUILoginSelectDialog").findViewWithTag<View>(NXToyLoginType.LoginTypeNexonPlay.value) }
        button().performClick()
        assertEquals(activity.getString(R.string.npres_login_nexonplay_incompatible_version), alertText())

        filter.addDataScheme("nxappauth")
        button().performClick()
        var asked: Uri? = null
        awaitUntil { asked = shadowOf(activity).nextStartedActivity?.data?.takeIf { it.scheme == "nxappauth" }; asked != null }
        val reply = (URL("http://127.0.0.1:18480/nexonplay/deliver").openConnection() as HttpURLConnection)
            .apply { doOutput = true; outputStream.use { it.write("account=erin".toByteArray()) } }.inputStream.reader().readText()
        val field = { key: String -> Regex("\"$key\":\"([^\"]*)\"").find(reply)!!.groupValues[1] }
        val back = "${asked!!.getQueryParameter("callbackScheme")}://login?errorCode=0&requestId=${field("requestId")}&token=${field("token")}&loginType=1"
        callback.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(back)))
        assertEquals(NXToyErrorCode.SUCCESS.code, awaitFirst(results).errorCode)
        assertEquals(NXToyLoginType.LoginTypeNexonPlay.value, NXToySessionManager.getInstance().validSession!!.type)
    }
}
