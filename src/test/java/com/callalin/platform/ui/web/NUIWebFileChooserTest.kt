package com.callalin.platform.ui.web

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import com.callalin.platform.ui.R
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NPAccount
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.awaitUntil
import testutil.shownView
import testutil.startedActivity

/**
 * A file input of the web dialog's page opens the system's chooser; the file picked there
 * comes back through the game's onActivityResult (NPAccount) to the page, a cancelled pick as null.
 */
@RunWith(RobolectricTestRunner::class)
class NUIWebFileChooserTest {
    private fun webViews(view: View): List<NUIWebView> =
        if (view is NUIWebView) listOf(view) else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { webViews(g.getChildAt(it)) } }.orEmpty()

    @Test
    fun thePickedFileReachesThePageAndACancelledPickNull() {
        val activity = startedActivity()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val account = NPAccount.getInstance(activity)
        account.showWeb(activity, NXPWebInfo("http://127.0.0.1:1/page/support/inquiry"), null)
        val dialog = shownView(activity, "NUIWebDialog")
        val web = webViews(dialog).first().webView
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        val received = mutableListOf<List<Uri>?>()
        val photo = Uri.parse("content://media/external/images/media/7")
        for (picked in listOf(photo, null)) {
            shadowOf(web).webChromeClient.onShowFileChooser(web, { received.add(it?.toList()) }, params)
            val chooser = shadowOf(activity).nextStartedActivityForResult
            assertEquals("image/*", chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.type)
            account.onActivityResult(activity, chooser.requestCode, if (picked != null) Activity.RESULT_OK else Activity.RESULT_CANCELED,
                picked?.let { Intent().setData(it) })
        }
        awaitUntil { received.size == 2 }
        assertEquals(listOf(listOf(photo), null), received)
        dialog.findViewById<View>(R.id.closeBtn).performClick()
    }
}
