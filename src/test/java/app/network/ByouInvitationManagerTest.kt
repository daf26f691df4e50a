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

    private lateinit var activity: AppCompatActivity
    private val results = mutableListOf<Any?>()
    private val typed = HashSet<AlertDialog>()

    /** The tester's screen, on which invitation "invited-42" is validated; its outcome goes to results. */
    private fun startInvitation() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        activity = controller.setup().get()
        SdkState.initAppTestServerWith(activity, "project-1", "http://127.0.0.1:18480/lorralor", true, false)
        MainScope().launch {
            val invited = ByouInvitationManager.startBYOUProcess(activity, "invited-42", null, null, true)["invitedUser"] as KmmInvitedUser?
            ByouInvitationManager.validateBYOUUser(activity, null, null, invited, false) { success, _, _ -> results.add(success) }
        }
    }

    /** The user types the code in the code dialog shown next and confirms it. */
    private fun type(code: String) {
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

    @Test
    fun aWrongCodeIsAskedAgain() {
        startInvitation()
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
        startInvitation()
        type("")
        awaitUntil { results.isNotEmpty() }

        assertEquals(listOf(false), results)
    }
}
