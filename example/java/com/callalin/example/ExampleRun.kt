package com.callalin.example

import android.app.Activity
import android.app.DialogFragment
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.platform.ui.R
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.LivestreamServer
import server.PlatformServer
import java.time.Duration
import kotlin.system.exitProcess

/**
 * Runs the example host under Robolectric (its Android here) beside the platform stand-in: the
 * host's screen is launched with the run of -Dexample.run, and the main looper turns until the
 * screen finishes (or a minute passes). It also plays the user: in the login selector it chooses
 * guest, and it closes the account menu after printing what it shows.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun run() {
        val run = System.getProperty("example.run", ExampleActivity.RUN_INIT)
        // livestream: the service's console turns it on and its server runs too.
        val livestream = if (run == ExampleActivity.RUN_LIVESTREAM) LivestreamServer().startServer() else null
        val server = PlatformServer(livestreamServices = if (livestream != null) setOf("1000") else emptySet()).start()
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), ExampleActivity::class.java)
                .putExtra(ExampleActivity.EXTRA_RUN, run)
            val activity = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().get()
            val deadline = System.currentTimeMillis() + 60_000
            while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                userTaps(activity)
                livestream?.let { sendLivestreamEvents(it) }
                Thread.sleep(10)
            }
        } finally {
            server.stop()
            livestream?.stop()
        }
    }

    private var livestreamEventsSent = false

    /** The stream's sender: two notices, once the game has subscribed (a publish reaches it). */
    private fun sendLivestreamEvents(livestream: LivestreamServer) {
        if (livestreamEventsSent) return
        val notice = { text: String -> """{"ls_data":{"message":{"data":"$text"}}}""" }
        if (livestream.publish(ExampleActivity.LIVESTREAM_STREAM, "notice", notice("Server maintenance at 18:00")) == 0) return
        println("[livestream sender] sent two notices")
        livestream.publish(ExampleActivity.LIVESTREAM_STREAM, "notice", notice("Double XP weekend starts now"))
        livestreamEventsSent = true
    }

    private fun userTaps(activity: Activity) {
        val selector = shownDialog(activity, "NUILoginSelectDialog")
        selector?.findViewWithTag<View>(NXToyLoginType.LoginTypeGuest.value)?.let {
            println("[user] chooses guest")
            it.performClick()
        }
        shownDialog(activity, "NUIAccountMenuDialog")?.let { menu ->
            println("[user] account menu shows: ${menu.findViewById<TextView>(R.id.account_menu_desc).text}")
            menu.findViewById<View>(R.id.closeBtn).performClick()
        }
    }

    /** The view of a dialog the SDK shows, once it takes clicks (a click at once is swallowed). */
    private fun shownDialog(activity: Activity, tag: String): View? {
        val dialog = (activity.fragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog ?: return null
        if (!dialog.isShowing) return null
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return dialog.window?.decorView
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(ExampleRun::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
