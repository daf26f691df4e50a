package com.callalin.example

import android.app.Activity
import android.content.DialogInterface
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.IntentService
import android.app.DialogFragment
import android.content.ComponentName
import android.content.Intent
import com.adjust.sdk.Adjust
import com.google.firebase.analytics.FirebaseAnalytics
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.ngsx.NgsX
import nativelib.ngsm.NgsmDetection
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.NUICommunityWebView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import server.LivestreamServer
import server.PlatformServer
import java.net.URL
import java.time.Duration
import kotlin.system.exitProcess

/**
 * Runs the example host under Robolectric (its Android here) beside the platform stand-in: the
 * host's screen is launched with the run of -Dexample.run, and the main looper turns until the
 * screen finishes (or a minute passes). It also plays the user: in the login selector it chooses
 * guest (in the loginhistory run it first opens the login history, agrees and reads it), it closes
 * the account menu after printing what it shows, and it answers permission requests; then it
 * prints the logs the stand-in took.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    private val run = System.getProperty("example.run", ExampleActivity.RUN_INIT)
    private val historyAsked = HashSet<View>()
    private var explanationsSeen = 0
    private var answeredRequest: ShadowActivity.PermissionsRequest? = null

    @Test
    fun run() {
        val run = System.getProperty("example.run", ExampleActivity.RUN_INIT)
        // livestream: the service's console turns it on and its server runs too.
        val livestream = if (run == ExampleActivity.RUN_LIVESTREAM) LivestreamServer().startServer() else null
        val server = PlatformServer(livestreamServices = if (livestream != null) setOf("1000") else emptySet()).start()
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), ExampleActivity::class.java)
                .putExtra(ExampleActivity.EXTRA_RUN, run)
            if (run == ExampleActivity.RUN_URL_CALL_SETTINGS) installBrowser()
            val controller = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup()
            val activity = controller.get()
            val deadline = System.currentTimeMillis() + 60_000
            while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                if (run == ExampleActivity.RUN_URL_CALL_SETTINGS) browser(activity)
                userTaps(activity)
                livestream?.let { sendLivestreamEvents(it) }
                androidSystem()
                if (run == ExampleActivity.RUN_SECURITY) securityLibraries(controller)
                if (run == ExampleActivity.RUN_COMMUNITY) community(activity)
                Thread.sleep(10)
            }
            // What the SDK sent while it ran and just after (the server logger's logs go out on their
            // own threads, the event keys once their keys have come).
            val end = System.currentTimeMillis() + 2000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            server.receivedLogs.groupBy { it.get("type")?.asString ?: "server logger ${it.get("logLevel").asString}" }
                .forEach { (kind, logs) -> println("[server] took ${logs.size} log(s): $kind") }
            FirebaseAnalytics.getInstance(activity).loggedEvents.forEach { println("[firebase analytics] logged ${it.name} ${it.params}") }
            Adjust.getTrackedEvents().forEach { println("[adjust] tracked ${it.eventToken} ${it.callbackParameters}") }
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
        shownDialog(activity, "NPDialogBase")?.let { history ->
            val list = history.findViewById<RecyclerView>(R.id.rvLoginHistory)
            if (list == null) {
                println("[user] agrees to see the login history")
                history.findViewById<View>(R.id.btConfirm).performClick()
            } else {
                val adapter = list.adapter!!
                val rows = (0 until adapter.itemCount).map { position ->
                    adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
                }
                shadowOf(Looper.getMainLooper()).idle()
                println("[user] login history shows: ${rows.flatMap(::texts)}")
                history.findViewById<View>(R.id.btCancel).performClick()
            }
            return
        }
        val selector = shownDialog(activity, "NUILoginSelectDialog")
        val historyButton = selector?.findViewById<View>(R.id.btnLoginHistory)
        if (run == ExampleActivity.RUN_LOGIN_HISTORY && historyButton != null && historyAsked.add(selector)) {
            println("[user] opens the login history")
            historyButton.performClick()
        } else {
            selector?.findViewWithTag<View>(NXToyLoginType.LoginTypeGuest.value)?.let {
                println("[user] chooses guest")
                it.performClick()
            }
        }
        shownDialog(activity, "NUIAccountMenuDialog")?.let { menu ->
            println("[user] account menu shows: ${menu.findViewById<TextView>(R.id.account_menu_desc).text}")
            menu.findViewById<View>(R.id.closeBtn).performClick()
        }
        answerPermissions(activity)
    }

    /**
     * The player and the system on permissions: the SDK's explanation is declined once, then agreed
     * to; the system grants the first permission asked and denies the rest; in the app's settings
     * the player turns everything asked on and comes back.
     */
    private fun answerPermissions(activity: Activity) {
        val explanation = ShadowDialog.getLatestDialog()
        if (explanation?.isShowing == true) {
            val agree = explanation.findViewById<View>(R.id.permissionAgreeButton)
            if (agree != null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                val button = if (explanationsSeen++ == 0) R.id.permissionDisagreeButton else R.id.permissionAgreeButton
                println("[user] ${if (button == R.id.permissionAgreeButton) "agrees to" else "declines"} the explanation: ${texts(agree.rootView)}")
                explanation.findViewById<View>(button).performClick()
            }
        }
        val activityShadow = shadowOf(activity)
        activityShadow.lastRequestedPermission?.takeIf { it !== answeredRequest }?.let { request ->
            answeredRequest = request
            val grants = IntArray(request.requestedPermissions.size) { if (it == 0) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
            shadowOf(activity.application).grantPermissions(request.requestedPermissions.first())
            println("[system] grants ${request.requestedPermissions.first()}, denies the rest")
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants)
        }
        activityShadow.nextStartedActivityForResult?.let { started ->
            val asked = answeredRequest?.requestedPermissions ?: arrayOf()
            println("[user] in the app's settings turns on ${asked.joinToString()}")
            shadowOf(activity.application).grantPermissions(*asked)
            activityShadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString().replace("\n", " ")).filter { it.isNotBlank() && view.visibility == View.VISIBLE }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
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

    // --- Run "security": what the security libraries detect, handed in through their stand-ins,
    // and the player on NGSM's alert: OK, then away from the game (a detection then is not
    // reported) and back; the second alert's OK closes the game.
    private var securityStep = 0

    private fun securityLibraries(controller: ActivityController<ExampleActivity>) {
        val alert = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }
        when {
            securityStep == 0 -> if (NgsX.getInst().detect(101, "Macro tool found")) {
                println("[NGS-X] handed in a detection: 101 Macro tool found"); securityStep++
            }
            securityStep == 1 || securityStep == 3 -> {
                val (code, message) = if (securityStep == 1) 7 to "Speed hack found" else 9 to "Memory edit found"
                if (NgsmDetection.detect(code, message, false)) { println("[NGSM] handed in a detection: $code $message"); securityStep++ }
            }
            alert != null -> {
                println("[user] the security alert says: ${shadowOf(alert).message}; taps OK")
                alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                if (securityStep++ == 4) return controller.get().finish()
                println("[user] leaves the game")
                controller.pause().stop()
                println("[NGSM] detected while the game is away: reported=${NgsmDetection.detect(8, "Debugger attached", false)}")
                println("[user] comes back")
                controller.start().resume()
            }
        }
    }

    // --- Run "urlcallsettings": a browser with custom tabs is installed; it opens the links the SDK
    // starts (it reads the stand-in's page) and the user closes the custom tab.
    private fun installBrowser() {
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val activity = ComponentName("com.example.browser", "com.example.browser.BrowserActivity")
        packageManager.addActivityIfNotPresent(activity)
        packageManager.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
        val service = ComponentName("com.example.browser", "com.example.browser.CustomTabsConnection")
        packageManager.addServiceIfNotPresent(service)
        packageManager.addIntentFilterForService(service, IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION))
    }

    private fun browser(activity: Activity) {
        val activityShadow = shadowOf(activity)
        generateSequence { activityShadow.nextStartedActivityForResult }.forEach { started ->
            val page = URL(started.intent.dataString).readText()
            println("[system] ${started.intent.`package` ?: "the browser"} opens ${started.intent.dataString}" +
                " (custom tab: ${started.intent.hasExtra(CustomTabsIntent.EXTRA_SESSION)}): $page")
            if (started.requestCode >= 0) {
                println("[user] closes the custom tab")
                activityShadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null)
            }
        }
    }

    // --- Run "community": in the community's home the player taps the daily-reward banner (the
    // game's), then the free board, a thread of it (its web page, which the run reads as the web
    // view would), and closes the community.
    private var communityStep = 0

    private fun community(activity: Activity) {
        val screen = shownDialog(activity, "") ?: return
        val all = generateSequence(listOf(screen)) { level -> level.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null } }.flatten()
        val banner = { title: String -> all.firstOrNull { it.contentDescription == title }?.parent as? View }
        val threadList = all.filterIsInstance<RecyclerView>().firstOrNull { it.id == R.id.threadListRecyclerview }
        when (communityStep) {
            0 -> banner("Daily reward")?.let {
                println("[user] community home shows: ${texts(screen)}, banners ${all.mapNotNull { v -> v.contentDescription?.takeIf { v.id == R.id.bannerImage } }.toList()}")
                println("[user] taps the banner Daily reward"); it.performClick(); communityStep++
            } ?: all.filterIsInstance<RecyclerView>().firstOrNull { it.id == R.id.mainBannerRecyclerview && it.childCount > 0 }?.let {
                println("[user] swipes the main banners (the first is ${it.getChildAt(0).findViewById<View>(R.id.bannerImage).contentDescription})")
                it.scrollToPosition(1)
            }
            1 -> banner("Free board")?.let { println("[user] taps the board Free board"); it.performClick(); communityStep++ }
            2 -> threadList?.takeIf { screen.findViewById<TextView>(R.id.titleText)?.text == "Free board" && it.childCount > 0 }?.let {
                println("[user] the board shows: ${texts(it)}; taps its first thread"); it.getChildAt(0).performClick(); communityStep++
            }
            3 -> all.filterIsInstance<NUICommunityWebView>().firstOrNull()?.currentPageUrl()?.takeIf { it.isNotEmpty() }?.let { url ->
                println("[user] the thread's web page: $url reads ${URL(url).readText()}")
                println("[user] closes the community"); screen.findViewById<View>(R.id.communityCloseBtn).performClick(); communityStep++
            }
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
