package com.callalin.example

import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.IntentService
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
        val server = PlatformServer().start()
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), ExampleActivity::class.java)
                .putExtra(ExampleActivity.EXTRA_RUN, System.getProperty("example.run", ExampleActivity.RUN_INIT))
            val activity = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().get()
            val deadline = System.currentTimeMillis() + 60_000
            while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                userTaps(activity)
                androidSystem()
                Thread.sleep(10)
            }
        } finally {
            server.stop()
        }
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

    /**
     * Android's part for the local pushes: it runs the services the app started and sends the
     * alarms that are due; before the first alarm the user leaves the game (to the background).
     */
    private var leftTheGame = false

    private fun androidSystem() {
        val app = RuntimeEnvironment.getApplication()
        generateSequence { shadowOf(app).nextStartedService }.forEach { intent ->
            @Suppress("UNCHECKED_CAST")
            val service = Class.forName(intent.component!!.className) as Class<IntentService>
            Robolectric.buildIntentService(service, intent).create().handleIntent()
        }
        val alarmManager = app.getSystemService(AlarmManager::class.java)
        shadowOf(alarmManager).scheduledAlarms.filter { it.triggerAtTime <= System.currentTimeMillis() }.forEach { alarm ->
            if (!leftTheGame) {
                println("[user] leaves the game")
                leftTheGame = true
                shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
                    ActivityManager.RunningAppProcessInfo(app.packageName, 1, null)
                        .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
            }
            alarm.operation?.let { alarmManager.cancel(it); it.send() }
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
