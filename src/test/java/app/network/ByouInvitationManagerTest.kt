package app.network

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import app.model.PlatformType
import app.model.SystemType
import app.ui.dialog.EditTextDialogFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import model.KmmInvitedUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.PlatformServer
import testutil.awaitUntil

/** A tester's invitation: its code is asked for, a wrong one is refused and asked again, the right one accepted. */
@RunWith(RobolectricTestRunner::class)
class ByouInvitationManagerTest {
    private val server = PlatformServer().start()

    @After
    fun stop() {
        server.stop()
        SdkState.resetData()
        SdkState.campaignId = null
        SdkState.systemType = SystemType.APP
        SdkState.platform = PlatformType.MTK
    }

    @Test
    fun aWrongCodeIsAskedAgain() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val activity = controller.setup().get()
        SdkState.initAppTestServerWith(activity, "project-1", "http://127.0.0.1:18480/lorralor", true, false)
        val results = mutableListOf<Any?>()
        MainScope().launch {
            val invited = ByouInvitationManager.startBYOUProcess(activity, "invited-42", null, null, true)["invitedUser"] as KmmInvitedUser?
            ByouInvitationManager.validateBYOUUser(activity, null, null, invited, false) { success, _, _ -> results.add(success) }
        }
        val typed = HashSet<AlertDialog>()
        fun type(code: String) {
            var dialog: AlertDialog? = null
            awaitUntil {
                dialog = activity.supportFragmentManager.fragments.filterIsInstance<EditTextDialogFragment>()
                    .mapNotNull { it.dialog as? AlertDialog }.firstOrNull { it.isShowing && it !in typed }
                dialog != null
            }
            typed.add(dialog!!)
            dialog!!.findViewById<EditText>(app.res.IdResources.edit_text1).setText(code)
            dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        type("WRONG1")
        type(server.appTest.invitationCode("invited-42"))
        awaitUntil { results.isNotEmpty() }

        assertEquals("Invalid code", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(true), results)
        assertEquals(listOf("WRONG1", server.appTest.invitationCode("invited-42")),
            server.appTest.calls.filter { it.first == "/validateNEXONBYOUInviteCode" }.map { it.second.get("code").asString })
    }

    @Test
    fun aBlankCodeConfirmedEndsTheInvitationAsACancel() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val activity = controller.setup().get()
        SdkState.initAppTestServerWith(activity, "project-1", "http://127.0.0.1:18480/lorralor", true, false)
        val results = mutableListOf<Any?>()
        MainScope().launch {
            val invited = ByouInvitationManager.startBYOUProcess(activity, "invited-42", null, null, true)["invitedUser"] as KmmInvitedUser?
            ByouInvitationManager.validateBYOUUser(activity, null, null, invited, false) { success, _, _ -> results.add(success) }
        }
        var dialog: AlertDialog? = null
        awaitUntil {
            dialog = activity.supportFragmentManager.fragments.filterIsInstance<EditTextDialogFragment>().firstNotNullOfOrNull { it.dialog as? AlertDialog }
            dialog != null
        }
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitUntil { results.isNotEmpty() }

        assertEquals(listOf(false), results)
    }
}
