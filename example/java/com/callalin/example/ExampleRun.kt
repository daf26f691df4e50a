package com.callalin.example

import android.app.Activity
import android.content.DialogInterface
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.IntentService
import android.app.DialogFragment
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import android.content.Intent
import com.adjust.sdk.Adjust
import com.google.firebase.analytics.FirebaseAnalytics
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import android.telephony.TelephonyManager
import android.webkit.WebView
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.ngsx.NgsX
import kr.co.callalin.android.sns.email.ui.NPEmailLoginCheckDialog
import com.callalin.platform.ui.auth.provider.line.NUILineWebOAuthCustomTabActivity
import com.navercorp.nid.NaverIdLoginSDK
import kr.co.callalin.android.sns.email.ui.NPEmailLoginDialog
import kr.co.callalin.android.sns.email.ui.NPEmailSignUpDialog
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaChangePasswordDialog
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaLoginDialog
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaSendCodeDialog
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaVerificationCodeDialog
import kr.co.callalin.android.sns.kakao.NXPKakao
import kr.co.callalin.android.sns.nxcom.ui.NPNXComSignUpUserAuthWebDialog
import kr.co.callalin.android.sns.nxcom.ui.NXPNXComSignInDialog
import nativelib.ngsm.NgsmDetection
import io.lorralor.sdk.taltenix.ui.MTKTalteNixActivity
import io.lorralor.sdk.common.util.MTKVideoPlayerActivity
import app.question.dialog.QuestionRecordDialog
import recorder.RecordingStatus
import recorder.VideoRecordDialog
import android.Manifest
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.NUICommunityWebView
import com.callalin.platform.ui.web.NUIWebView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import io.lorralor.android.apptest.NexonGSMTKService
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import server.LivestreamServer
import server.Authenticator
import server.PlatformServer
import server.SurveyServer
import androidx.appcompat.app.AppCompatActivity
import android.widget.RadioButton
import android.view.inputmethod.EditorInfo
import app.input.ConfirmDialogFragment
import app.network.SurveyDataManager
import model.KmmSurveyQuestion
import android.widget.NumberPicker
import app.input.InputField
import io.lorralor.sdk.common.util.MTKImageActivity
import io.lorralor.sdk.taltenix.ui.grid.MtkGridQuestionScrollActivity
import ui.choice.ChoiceBoxView
import io.lorralor.sdk.common.custom.widget.MTKExpandingEditText
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlin.system.exitProcess

/**
 * Runs the example host under Robolectric (its Android here) beside the platform stand-in: the
 * host's screen is launched with the run of -Dexample.run, and the main looper turns until the
 * screen finishes (or a minute passes). It also plays the user: in the login selector it chooses
 * guest (in the loginhistory run it first opens the login history, agrees and reads it; in the
 * email and arena runs it takes e-mail or arena and types into their screens), it closes
 * the account menu after printing what it shows, and it answers permission requests; then it
 * prints the logs the stand-in took.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    private val run = System.getProperty("example.run", ExampleActivity.RUN_INIT)
    private val historyAsked = HashSet<View>()
    private val guestChosen = HashSet<View>() // the selectors the user chose in (guest, or arena) since the last alert
    private var explanationsSeen = 0
    private var answeredRequest: ShadowActivity.PermissionsRequest? = null

    @Test
    fun run() {
        val run = System.getProperty("example.run", ExampleActivity.RUN_INIT)
        // livestream: the service's console turns it on and its server runs too.
        val livestream = if (run == ExampleActivity.RUN_LIVESTREAM) LivestreamServer().startServer() else null
        // inappaccount, messenger: the messenger app on the device is signed in; two of its friends
        // play the game.
        val messenger = run == ExampleActivity.RUN_IN_APP_ACCOUNT || run == ExampleActivity.RUN_MESSENGER
        if (messenger) messengerApp()
        // verify: the player's Naver account, which Naver's screen signs in.
        if (run == ExampleActivity.RUN_VERIFY) NaverIdLoginSDK.signInAs = "alice@naver.com"
        val server = PlatformServer(
            livestreamServices = if (livestream != null) setOf("1000") else emptySet(),
            messengerPlayers = if (messenger) setOf("player-7002", "player-7003") else emptySet(),
            krpcServices = if (run == ExampleActivity.RUN_NXCOM) setOf("1000") else emptySet(),
            arenaServices = if (run == ExampleActivity.RUN_ARENA || run == ExampleActivity.RUN_ARENA_2FA) setOf("1000") else emptySet(),
            arenaMigrationTypes = if (run == ExampleActivity.RUN_MIGRATION) setOf(NXToyLoginType.LoginTypeGuest.value) else emptySet(),
            arenaTwoFactorAccounts = if (run == ExampleActivity.RUN_ARENA_2FA) AUTHENTICATORS.mapValues { (email, secret) -> "${email.substringBefore('@')}-pass-1" to secret } else emptyMap(),
            termsServices = if (run == ExampleActivity.RUN_TERMS) setOf("1000") else emptySet(),
            turnstileCheck = run == ExampleActivity.RUN_TURNSTILE,
            lorralorServices = if (run in setOf(ExampleActivity.RUN_LORRALOR, ExampleActivity.RUN_COMMANDS, ExampleActivity.RUN_SURVEY, ExampleActivity.RUN_RECORDING)) setOf("1000") else emptySet(),
            primaryPlatformAccounts = if (run == ExampleActivity.RUN_PRIMARY_PLATFORM) CONSOLE_ACCOUNTS else emptyMap()
        ).start()
        // apptest: the tester answered pack-1's first section in an earlier session.
        if (run == ExampleActivity.RUN_APPTEST) server.survey.completions["user-${AppTestActivity.TESTER}/pack-1"] =
            SurveyServer.Completion("completion-1", "user-${AppTestActivity.TESTER}", "pack-1").apply { nextSectionId = "section-2" }
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), ExampleActivity::class.java)
                .putExtra(ExampleActivity.EXTRA_RUN, run)
            if (run == ExampleActivity.RUN_URL_CALL_SETTINGS || run == "line") installBrowser()
            if (run == ExampleActivity.RUN_POLICY) shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)).setLine1Number(PHONE_NUMBER)
            // store: the app's storeType (its manifest's meta-data) is the run's -Dexample.store (GOOGLE, ONE or SAMSUNG).
            if (run == ExampleActivity.RUN_STORE) RuntimeEnvironment.getApplication().let { app -> shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.putString("storeType", System.getProperty("example.store", "GOOGLE")) }
            val controller = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup()
            val activity = controller.get()
            val deadline = System.currentTimeMillis() + 60_000
            while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                if (run == ExampleActivity.RUN_URL_CALL_SETTINGS) browser(activity)
                userTaps(activity)
                if (run == ExampleActivity.RUN_MESSENGER) confirmPopup()
                livestream?.let { sendLivestreamEvents(it) }
                androidSystem()
                if (run == ExampleActivity.RUN_SECURITY) securityLibraries(controller)
                if (run == ExampleActivity.RUN_POLICY) policySettings(activity)
                if (run == ExampleActivity.RUN_COMMUNITY) community(activity)
                if (run == ExampleActivity.RUN_PUSH) tapNotification(controller, server)
                if (run == ExampleActivity.RUN_CART) cartPage(activity)
                if (run == ExampleActivity.RUN_TERMS) termsScreen(activity)
                if (run == ExampleActivity.RUN_FUNDS_SETTLEMENT) fundsSettlement(activity)
                if (run == ExampleActivity.RUN_WEB) webViews(activity)
                if (run == ExampleActivity.RUN_NOTICE) notices(activity)
                if (run == ExampleActivity.RUN_APPTEST) appTester(activity, server)
                if (run == ExampleActivity.RUN_COMMANDS) surveyStarted(activity)
                if (run == ExampleActivity.RUN_SURVEY) surveyUser(activity)
                if (run == ExampleActivity.RUN_INTERVIEW) interviewUser(activity)
                if (run == ExampleActivity.RUN_RECORDING) screenRecording(controller, server)
                Thread.sleep(10)
            }
            // What the SDK sent while it ran and just after (the server logger's logs go out on their
            // own threads, the event keys once their keys have come).
            val end = System.currentTimeMillis() + 2000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            if (run == ExampleActivity.RUN_STORE) storeScreens(activity, server)
            server.survey.completions.values.forEach { c ->
                println("[server] survey completion ${c.objectId} of user ${c.user}, pack ${c.packId}: finished=${c.isFinished}")
                c.answers.forEach { (section, answers) -> println("[server]   $section: $answers") }
            }
            server.interview.asked.forEach { (user, question) -> println("[server] interview question $question asked by user $user") }
            server.survey.uploads.objects.forEach { println("[server] survey storage assembled $it") }
            server.surveyImages.served.forEach { println("[server] survey image served: $it") }
            server.lorralorCalls.forEach { (path, body) -> println("[server] survey module: $path $body") }
            server.janusRooms.log.fold(mutableListOf<Pair<String, Int>>()) { lines, line ->
                lines.apply { if (lastOrNull()?.first == line) set(size - 1, line to last().second + 1) else add(line to 1) }
            }.forEach { (line, times) -> println("[server] media room got: $line" + if (times > 1) " (x$times)" else "") }
            server.identity.verifiedParents.forEach { (key, parent) -> println("[server] parent ${parent.second} verified for user ${parent.first}: iivKey=$key") }
            server.identity.primaryPlatforms.forEach { (npsn, platform) -> println("[server] primary platform of user $npsn: ${platform.first} ${platform.second}") }
            server.appTest.calls.forEach { (path, body) -> println("[server] app test: $path $body") }
            if (run == ExampleActivity.RUN_INIT) println("[server] User-Agent of the bolt requests: ${server.userAgents["bolt"]}; userAgent of the server logger's logs: ${server.receivedLogs.map { it.get("userAgent")?.asString }.distinct()}")
            server.receivedLogs.groupBy { it.get("type")?.asString ?: "server logger ${it.get("logLevel").asString}" }
                .forEach { (kind, logs) -> println("[server] took ${logs.size} log(s): $kind") }
            FirebaseAnalytics.getInstance(activity).loggedEvents.forEach { println("[firebase analytics] logged ${it.name} ${it.params}") }
            Adjust.getTrackedEvents().forEach { println("[adjust] tracked ${it.eventToken} ${it.callbackParameters}") }
        } finally {
            server.stop()
            livestream?.stop(1000)
        }
    }

    /**
     * commands: Android's clock keeps time with the run (the capture's upload is posted for later),
     * and the survey screen the module starts for the survey command is printed (the run `survey`
     * plays the screen itself).
     */
    private fun surveyStarted(activity: Activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        val started = shadowOf(activity).nextStartedActivity ?: return
        println("[android] starts ${started.component?.shortClassName} packType=${started.getStringExtra("packType")} pack=${started.getStringExtra("EXTRA_SURVEYPACK_ID")}")
    }

    private var captureAsks = 0
    private var recordingService: ServiceController<NexonGSMTKService>? = null
    private var leftForStream = false
    private var cameBack = false

    /**
     * recording: Android's part and the user's. The screen-capture request the module starts is
     * allowed the first two times and refused the third; the foreground service it starts runs
     * (and is destroyed when stopped); once the second stream is published the user leaves the
     * game, and comes back when its service has stopped.
     */
    private fun screenRecording(controller: ActivityController<ExampleActivity>, server: PlatformServer) {
        val activity = controller.get()
        shadowOf(activity).nextStartedActivityForResult?.let { asked ->
            val allow = ++captureAsks < 3
            println("[user] the screen-capture request (${asked.intent.component?.shortClassName}, request ${asked.requestCode}): " + if (allow) "allows" else "refuses")
            shadowOf(activity).receiveResult(asked.intent, if (allow) Activity.RESULT_OK else Activity.RESULT_CANCELED, if (allow) Intent() else null)
        }
        if (shadowOf(RuntimeEnvironment.getApplication()).nextStoppedService != null) {
            println("[android] the recording's foreground service stops")
            recordingService?.destroy()
            if (leftForStream && !cameBack) controller.start().resume().also { cameBack = true; println("[user] comes back to the game") }
        }
        if (!leftForStream && server.janusRooms.log.count { it.contains("configure") } == 2) {
            leftForStream = true
            println("[user] leaves the game while the second stream runs")
            controller.pause().stop()
        }
    }

    private fun recordingService(intent: Intent) {
        println("[android] starts the recording's foreground service")
        recordingService = Robolectric.buildService(NexonGSMTKService::class.java, intent).create().startCommand(0, 1)
    }

    private var appTest: ActivityController<AppTestActivity>? = null
    private val codesTyped = HashSet<android.app.Dialog>()
    private var toastSeen: android.widget.Toast? = null

    /**
     * apptest: Android starts the app under test's screen (the game's activity started it); the
     * tester reads its toasts and types the invitation's code, first a wrong one, then the one of
     * the invitation's mail. When that screen is done, the run ends.
     */
    private fun appTester(activity: Activity, server: PlatformServer) {
        val screen = appTest?.get() ?: shadowOf(activity).nextStartedActivity?.let { started ->
            Robolectric.buildActivity(AppTestActivity::class.java, started).setup().also { appTest = it }.get()
        } ?: return
        if (screen.isFinishing) return activity.finish()
        org.robolectric.shadows.ShadowToast.getLatestToast()?.takeIf { it != toastSeen }?.let {
            toastSeen = it
            println("[user] a toast says: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}")
        }
        // The survey's saved progress: the tester goes on with it.
        screen.supportFragmentManager.fragments.filterIsInstance<ConfirmDialogFragment>().mapNotNull { it.dialog as? android.app.AlertDialog }
            .firstOrNull { it.isShowing }?.let { alert ->
                val (goOn, startOver) = listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL).map(alert::getButton)
                println("[user] the app asks: ${alert.findViewById<TextView>(android.R.id.message)?.text} [${goOn.text} / ${startOver.text}]; taps ${goOn.text}")
                return goOn.performClick().let {}
            }
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<app.ui.dialog.EditTextDialogFragment>()
            .mapNotNull { it.dialog as? android.app.AlertDialog }.firstOrNull { it.isShowing && it !in codesTyped } ?: return
        codesTyped.add(dialog)
        val code = if (codesTyped.size == 1) "WRONG1" else server.appTest.invitationCode(AppTestActivity.INVITATION)
        println("[user] the invitation asks for its code; types $code" + if (codesTyped.size == 1) "" else " (the invitation mail's)")
        dialog.findViewById<EditText>(app.res.IdResources.edit_text1).setText(code)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private var livestreamEventsSent = false

    /** The messenger app on the device: signed in, with two friends. */
    private fun messengerApp() {
        NXPKakao.messengerAccount = NXPKakao.Account("player-7001", "member-7001", "Mina", "messenger-token-7001")
        NXPKakao.friends = listOf(NXPKakao.Account("player-7002", "member-7002", "Joon", ""), NXPKakao.Account("player-7003", "member-7003", "Sora", ""))
        NXPKakao.invitePick = NXPKakao.friends.first()
        println("[messenger app] signed in as Mina (player-7001), friends Joon and Sora; the user picks Joon to invite")
    }

    /** messenger: the user confirms the SDK's popups (connect, nickname use, disconnect). */
    private val popupsConfirmed = HashSet<android.app.Dialog>()

    private fun confirmPopup() {
        val popup = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !in popupsConfirmed } ?: return
        val ok = popup.findViewById<View>(R.id.alert_btn_positive) ?: return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("[user] the popup says: ${texts(ok.rootView).joinToString(" / ")}; taps ${(ok as? TextView)?.text}")
        popupsConfirmed.add(popup)
        ok.performClick()
    }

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
        if (run == ExampleActivity.RUN_EMAIL) return emailUser(activity)
        if (run == ExampleActivity.RUN_ARENA || run == ExampleActivity.RUN_ARENA_2FA) return arenaUser(activity)
        if (run == ExampleActivity.RUN_NXCOM) return nxcomUser(activity)
        if (run == ExampleActivity.RUN_MIGRATION) return migrationUser(activity)
        if (run == "line") return lineUser(activity)
        if (run == ExampleActivity.RUN_MY_ACCOUNT && myAccount(activity)) return
        if (run == ExampleActivity.RUN_MY_ACCOUNT) return emailUser(activity)
        if (run == ExampleActivity.RUN_PLATE && plate(activity)) return
        if (run == "naver") return naverUser(activity)
        if (run == "nexonplay") return nexonPlayUser(activity)
        if (run == "beanfun" || run == "appleweb") return webPageUser(activity)
        if (run == ExampleActivity.RUN_TURNSTILE && turnstileUser(activity)) return
        if (run == ExampleActivity.RUN_VERIFY && verifyUser(activity)) return
        if (run == ExampleActivity.RUN_PRIMARY_PLATFORM && primaryPlatformUser(activity)) return
        shownDialog(activity, "NPDialogBase")?.let { history ->
            val list = history.findViewById<RecyclerView>(R.id.rvLoginHistory)
            if (list == null) {
                if (!historyAsked.add(history)) return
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
        } else if (selector == null || guestChosen.add(selector)) {
            // The selector may still show while the sign-in runs, behind the SDK's next screen or while it closes;
            // guest is chosen once each time it opens.
            selector?.findViewWithTag<View>(NXToyLoginType.LoginTypeGuest.value)?.let {
                println("[user] chooses guest")
                it.performClick()
            }
        }
        shownDialog(activity, "NUIAccountMenuDialog")?.let { menu ->
            println("[user] account menu shows: ${menu.findViewById<TextView>(R.id.account_menu_desc).text}")
            menu.findViewById<View>(R.id.closeBtn).performClick()
        }
        // store: the Play pages the SDK opens are printed at the end (storeScreens); survey: the survey screen is played in surveyUser.
        if (run !in setOf(ExampleActivity.RUN_STORE, ExampleActivity.RUN_SURVEY, ExampleActivity.RUN_INTERVIEW, ExampleActivity.RUN_RECORDING)) answerPermissions(activity)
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
        // The system's permission dialog (the request's own intent) is answered above, not a settings screen.
        activityShadow.nextStartedActivityForResult?.takeIf { it.intent.action != PackageManager.ACTION_REQUEST_PERMISSIONS && it.intent.component?.className !in listOf(AppTestActivity::class.java.name, MTKTalteNixActivity::class.java.name) }?.let { started ->
            if (started.intent.action == Intent.ACTION_CHOOSER) return filePicker(activity, started.intent)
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
            if (intent.component?.className == NexonGSMTKService::class.java.name) return@forEach recordingService(intent)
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

    // --- Run "push": once the two pushes show (and the game has printed them), the player leaves the
    // game and taps the first; Android brings the game back with the notification's intent.
    private var notificationTapped = false

    private fun tapNotification(controller: ActivityController<ExampleActivity>, server: PlatformServer) {
        val manager = controller.get().getSystemService(NotificationManager::class.java)
        val pushes = manager.activeNotifications.filter { it.notification.flags and Notification.FLAG_GROUP_SUMMARY == 0 }
        if (!notificationTapped && pushes.size == 2) {
            Thread.sleep(600)
            shadowOf(Looper.getMainLooper()).idle()
            val push = pushes.minBy { it.id }.notification
            println("[user] leaves the game and taps the notification \"${push.extras.getString(Notification.EXTRA_TITLE)}\"")
            controller.pause().stop()
            controller.newIntent(shadowOf(push.contentIntent).savedIntent).restart().resume()
            notificationTapped = true
        } else if (notificationTapped && server.clickedPushes.isNotEmpty()) {
            println("[push server] took the click of push ${server.clickedPushes.joinToString()}")
            controller.get().finish()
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

    // --- Run "email": in the login selector the user takes e-mail and types into its screens: two
    // sign-ups (the second address first mistyped), then each signs in, once with a wrong password.
    private val emails = ArrayDeque(listOf("alice@example.com", "bob.example.com", "bob@example.com",
        "alice@example.com", "alice@example.com", "bob@example.com"))
    private val passwords = ArrayDeque(listOf("alice-pass-1", "bob-pass-2", "not-alices", "alice-pass-1", "bob-pass-2"))

    private fun emailUser(activity: Activity) {
        val type = { screen: View, field: Int, text: String ->
            println("[user] types $text")
            screen.findViewById<View>(field).findViewById<EditText>(R.id.common_edit_text).setText(text)
        }
        if (selectorAlert()) return
        shownDialog(activity, NPEmailLoginCheckDialog.TAG)?.let { screen ->
            val error = screen.findViewById<TextView>(R.id.tvMessageArea).text
            if (error.isNotEmpty()) {
                println("[user] the e-mail screen says: $error; clears the field")
                screen.findViewById<View>(R.id.clear_btn).performClick()
            }
            if (screen.findViewById<EditText>(R.id.common_edit_text).text.isEmpty()) {
                type(screen, R.id.etEmailInput, emails.removeFirst())
                screen.findViewById<View>(R.id.btContinue).performClick()
            }
            return
        }
        for ((tag, button) in listOf(NPEmailSignUpDialog.TAG to R.id.btSignUp, NPEmailLoginDialog.TAG to R.id.btLogin)) {
            val screen = shownDialog(activity, tag) ?: continue
            if (screen.findViewById<EditText>(R.id.common_edit_text).text.isNotEmpty()) return
            println("[user] on \"${screen.findViewById<TextView>(R.id.login_title).text}\" for ${screen.findViewById<TextView>(R.id.tvEmail).text}:")
            type(screen, R.id.etPasswordInput, passwords.removeFirst())
            screen.findViewById<View>(button).performClick()
            return
        }
        shownDialog(activity, "NUILoginSelectDialog")?.findViewWithTag<View>(NXToyLoginType.LoginTypeEmail.value)?.takeIf { it.isShown }?.let {
            println("[user] chooses e-mail")
            it.performClick()
        }
    }

    // --- Run "arena": in the login selector the user takes arena and types into its screens: two
    // new accounts, each verified with the code the mail brings (the first code mistyped); three
    // wrong passwords, after which the platform has alice change hers; bob's forgotten password
    // reset with a mailed code. "?" is the forgotten-password link. Bob then deletes his account
    // (cancels the first time) and, refused when he signs in again, closes the selector.
    private val arenaLogins = ArrayDeque(if (run == ExampleActivity.RUN_ARENA_2FA) listOf("carol@example.com", "carol@example.com", "dave@example.com")
        .map { it to "${it.substringBefore('@')}-pass-1" } else listOf("alice@example.com" to "alice-pass-1", "bob@example.com" to "bob-pass-22",
        "alice@example.com" to "alice-pass-x", "alice@example.com" to "alice-pass-y", "alice@example.com" to "alice-pass-z",
        "alice@example.com" to "alice-pass-1", "alice@example.com" to "alice-pass-2", "bob@example.com" to "?", "bob@example.com" to "bob-pass-33",
        "bob@example.com" to "bob-pass-33"))
    private var arenaEmail = ""
    private var codeMistyped = false
    private var deletionCancelled = 0
    private var arenaSelectorClosed = false
    private var arenaRefused = false

    /** The last mail to the address (the stand-in's mailbox) and the code it brings. */
    private fun readMail(email: String): String {
        val mail = URL("http://127.0.0.1:18480/mail/$email").readText().lines().last()
        println("[user] reads the mail to $email: $mail")
        return mail.substringAfterLast(' ')
    }

    // --- Run "arena2fa": carol and dave have turned on an authenticator app; on the 2FA page the SDK
    // shows, each types the code the app shows (carol mistypes it the first time, signs in anew).
    private val twoFactorPages = HashSet<DialogFragment>()
    private var authenticatorCodeMistyped = false

    private fun View.webView(): WebView? = this as? WebView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).webView() } }

    /** The 2FA page: the run plays the browser (the page, the form posted) and the authenticator app. */
    private fun twoFactorPage(activity: Activity): Boolean {
        val page = activity.fragmentManager.findFragmentByTag("NUIWebDialog") as? DialogFragment ?: return false
        if (page.dialog?.isShowing != true || !twoFactorPages.add(page)) return false
        val webView = page.dialog.window!!.decorView.webView()!!
        val url = shadowOf(webView).lastLoadedUrl
        println("[browser] ${url.substringBefore('?')}: ${URL(url).readText().replace(Regex("<[^>]*>"), " ").trim()}")
        val code = Authenticator.code(AUTHENTICATORS.getValue(arenaEmail))
        println("[authenticator app] $arenaEmail: $code")
        val typed = if (authenticatorCodeMistyped) code else code.dropLast(1) + (code.last().digitToInt() + 1) % 10
        authenticatorCodeMistyped = true
        println("[user] types $typed, taps Verify")
        val answer = (URL(url.substringBefore('?') + "/confirm").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write("mfaVerifyToken=${android.net.Uri.parse(url).getQueryParameter("mfaVerifyToken")}&code=$typed".toByteArray()) }
            inputStream.reader().readText()
        }
        val next = Regex("location.href = \"([^\"]*)\"").find(answer)?.groupValues?.get(1).orEmpty()
        println("[browser] -> ${next.replace(Regex("Token=\\w+"), "Token=...")}")
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, next)
        return true
    }

    private fun arenaUser(activity: Activity) {
        if (twoFactorPage(activity)) return
        fun field(screen: View, field: Int) = screen.findViewById<View>(field).findViewById<EditText>(R.id.common_edit_text)
        fun type(screen: View, field: Int, text: String) = field(screen, field).setText(text).also { println("[user] types $text") }
        shownAlert()?.let { message ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The first deletion he is asked to confirm, bob cancels.
            val cancel = message.text.contains("delete your account") && deletionCancelled++ == 0
            arenaRefused = run == ExampleActivity.RUN_ARENA && arenaLogins.isEmpty()
            val button = message.rootView.findViewById<TextView>(if (cancel) R.id.alert_btn_negative else R.id.alert_btn_positive)
            println("[user] the alert says: ${message.text.toString().replace(Regex("\n+"), " / ")}; taps ${button.text}")
            button.performClick()
            guestChosen.clear() // back in the selector, the user chooses again
            return
        }
        shownDialog(activity, NXPArenaVerificationCodeDialog.TAG)?.let { screen ->
            if (field(screen, R.id.etCodeInput).text.isNotEmpty()) return
            val error = screen.findViewById<View>(R.id.etCodeInput).findViewById<TextView>(R.id.tvMessageArea).text
            if (error.isNotEmpty()) println("[user] the verification screen says: $error")
            val code = readMail(arenaEmail)
            type(screen, R.id.etCodeInput, if (codeMistyped) code else code.dropLast(1) + (code.last().digitToInt() + 1) % 10)
            codeMistyped = true
            screen.findViewById<View>(R.id.btConfirm).performClick()
            return
        }
        for (tag in listOf("NXPArenaResetPasswordDialog", NXPArenaChangePasswordDialog.TAG)) {
            val screen = shownDialog(activity, tag) ?: continue
            if (field(screen, R.id.etCurrentPasswordInput).text.isNotEmpty()) return
            println("[user] on \"${screen.findViewById<TextView>(R.id.login_title).text}\":")
            val (current, new) = if (tag == NXPArenaChangePasswordDialog.TAG) "alice-pass-1" to "alice-pass-2" else readMail(arenaEmail) to "bob-pass-33"
            listOf(R.id.etCurrentPasswordInput to current, R.id.etPasswordInput to new, R.id.etConfirmPasswordInput to new).forEach { (id, text) -> type(screen, id, text) }
            screen.findViewById<View>(R.id.btConfirm).performClick()
            return
        }
        shownDialog(activity, NXPArenaSendCodeDialog.TAG)?.let { screen ->
            if (field(screen, R.id.etEmailInput).text.isNotEmpty()) return
            type(screen, R.id.etEmailInput, arenaEmail)
            screen.findViewById<View>(R.id.btConfirm).performClick()
            return
        }
        shownDialog(activity, NXPArenaLoginDialog.TAG)?.let { screen ->
            if (field(screen, R.id.etPasswordInput).text.isNotEmpty()) return
            val (email, password) = arenaLogins.removeFirst()
            arenaEmail = email
            if (password == "?") {
                println("[user] taps \"${screen.findViewById<TextView>(R.id.forgot_btn).text}\"")
                screen.findViewById<View>(R.id.forgot_btn).performClick()
                return
            }
            if (field(screen, R.id.etEmailInput).text.toString() == email) println("[user] sees $email filled in") else type(screen, R.id.etEmailInput, email)
            type(screen, R.id.etPasswordInput, password)
            screen.findViewById<View>(R.id.btConfirm).performClick()
            return
        }
        val selector = shownDialog(activity, "NUILoginSelectDialog")
        if (arenaRefused && selector != null && !arenaSelectorClosed) {
            arenaSelectorClosed = true
            println("[user] closes the login selector")
            return selector.findViewById<View>(R.id.closeBtn).performClick().let { }
        }
        selector?.findViewWithTag<View>(NXToyLoginType.LoginTypeNXArena.value)?.takeIf { it.isShown && guestChosen.add(selector) }?.let {
            println("[user] chooses arena")
            it.performClick()
        }
    }

    // --- Run "migration": the guest is a legacy user whom the platform moves to an arena account. In
    // the migration dialog the user reads the notice, signs up, types the mailed code (first
    // mistyped) and sees the completion; then signs in with the new account, and once more later.
    private var migrationStep = 0

    private fun migrationUser(activity: Activity) {
        val (email, password) = "gina@example.com" to "gina-pass-1"
        if (selectorAlert()) return
        shownDialog(activity, "NUIArenaAccountMigrationDialog")?.let { dialog ->
            val error = dialog.findViewById<TextView>(R.id.errorTextView)
            val say = { what: String -> println("[user] the $what says: ${texts(dialog).joinToString(" / ")}") }
            when {
                migrationStep == 0 && dialog.findViewById<TextView>(R.id.lastAccessDateTitleView)?.text?.isNotEmpty() == true -> say("migration notice").also { println("[user] taps create") }
                migrationStep == 1 && dialog.findViewById<View>(R.id.emailComponent) != null -> {
                    say("sign-up")
                    println("[user] types $email / $password, taps create")
                    dialog.findViewById<View>(R.id.emailComponent).findViewById<EditText>(R.id.inputEditText).setText(email)
                    dialog.findViewById<View>(R.id.passwordComponent).findViewById<EditText>(R.id.inputEditText).setText(password)
                }
                migrationStep in 2..3 && dialog.findViewById<View>(R.id.codeEditText) != null && (migrationStep == 2 || error.isShown) -> {
                    if (migrationStep == 3) say("verification screen")
                    val code = readMail(email)
                    val typed = if (migrationStep == 3) code else code.dropLast(1) + (code.last().digitToInt() + 1) % 10
                    println("[user] types $typed, taps verify")
                    dialog.findViewById<EditText>(R.id.codeEditText).setText(typed)
                    dialog.findViewById<View>(R.id.verifyBtn).performClick()
                    migrationStep++
                    return
                }
                migrationStep == 4 && dialog.findViewById<View>(R.id.confirmBtn) != null -> say("completion").also { println("[user] taps confirm") }
                else -> return
            }
            dialog.findViewById<View>(if (migrationStep == 4) R.id.confirmBtn else R.id.createBtn).performClick()
            migrationStep++
            return
        }
        shownDialog(activity, NXPArenaLoginDialog.TAG)?.let { screen ->
            val field = { id: Int -> screen.findViewById<View>(id).findViewById<EditText>(R.id.common_edit_text) }
            if (field(R.id.etPasswordInput).text.isNotEmpty()) return
            println("[user] types $email / $password in the arena sign-in")
            field(R.id.etEmailInput).setText(email)
            field(R.id.etPasswordInput).setText(password)
            screen.findViewById<View>(R.id.btConfirm).performClick()
            return
        }
        val type = if (migrationStep == 0) NXToyLoginType.LoginTypeGuest.value else NXToyLoginType.LoginTypeNXArena.value
        shownDialog(activity, "NUILoginSelectDialog")?.let { selector -> selector.findViewWithTag<View>(type)?.takeIf { it.isShown && guestChosen.add(selector) } }?.let {
            println("[user] chooses ${if (migrationStep == 0) "guest" else "arena"}")
            it.performClick()
        }
    }

    // --- Run "nxcom": in the login selector the user takes nxcom and types an id and password (the
    // first member's password wrong once); the second member confirms the deletion of the account
    // and, playing the browser, deletes it on the member site's page; then tries to sign in again
    // and, refused, closes the screens.
    private val nxcomLogins = ArrayDeque(listOf("nxplayer01" to "red-moon-1", "nxplayer01" to "blue-sky-42",
        "nxplayer02" to "green-hill-7", "nxplayer02" to "green-hill-7"))
    private val nxcomTapped = HashSet<View>()

    private fun nxcomUser(activity: Activity) {
        shownAlert()?.let { message ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            println("[user] the alert says: ${message.text.toString().replace(Regex("\n+"), " / ")}; taps OK")
            message.rootView.findViewById<View>(R.id.alert_btn_positive).performClick()
            return
        }
        val pageTag = NPNXComSignUpUserAuthWebDialog::class.java.simpleName
        (activity.fragmentManager.findFragmentByTag(pageTag) as? DialogFragment)?.takeIf { shownDialog(activity, pageTag) != null }?.let { page ->
            val (url, postData) = page.arguments.getString("url")!! to page.arguments.getString("postData")!!
            val post = { to: String, form: String ->
                (URL(to).openConnection() as HttpURLConnection).run {
                    requestMethod = "POST"
                    doOutput = true
                    outputStream.use { it.write(form.toByteArray()) }
                    inputStream.reader().readText()
                }
            }
            val form = post(url, postData)
            println("[browser] ${url}: ${form.replace(Regex("<[^>]*>"), " ").trim()}")
            val encrypt = Regex("name=\"encrypt\" value=\"([^\"]*)\"").find(form)?.groupValues?.get(1).orEmpty()
            println("[user] taps Delete")
            val done = post("$url/confirm", "encrypt=$encrypt")
            val next = Regex("location.href = \"([^\"]*)\"").find(done)?.groupValues?.get(1).orEmpty()
            println("[browser] ${done.replace(Regex("<script.*</script>|<[^>]*>"), " ").trim()} -> $next")
            val webView = page.dialog.findViewById<ViewGroup>(R.id.webViewContainer).getChildAt(0) as WebView
            shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, next)
            return
        }
        shownDialog(activity, NXPNXComSignInDialog.TAG)?.let { screen ->
            val error = screen.findViewById<View>(R.id.etPasswordInput).findViewById<TextView>(R.id.tvMessageArea).text
            if (screen in nxcomTapped && error.isEmpty()) return
            if (error.isNotEmpty()) println("[user] the nxcom screen says: $error")
            val (id, password) = nxcomLogins.removeFirstOrNull() ?: run {
                println("[user] closes the nxcom screen")
                return screen.findViewById<View>(R.id.closeBtn).performClick().let { }
            }
            println("[user] types $id / $password, taps sign in")
            screen.findViewById<View>(R.id.etIdInput).findViewById<EditText>(R.id.common_edit_text).setText(id)
            screen.findViewById<View>(R.id.etPasswordInput).findViewById<EditText>(R.id.common_edit_text).setText(password)
            screen.findViewById<View>(R.id.btLogin).performClick()
            nxcomTapped.add(screen)
            return
        }
        val selector = shownDialog(activity, "NUILoginSelectDialog") ?: return
        if (nxcomLogins.isEmpty() && nxcomTapped.isNotEmpty() && selector !in nxcomTapped) {
            println("[user] closes the login selector")
            selector.findViewById<View>(R.id.closeBtn)?.performClick()
            nxcomTapped.add(selector)
            return
        }
        selector.findViewWithTag<View>(NXToyLoginType.LoginTypeNXCom.value)?.takeIf { it.isShown && selector !in nxcomTapped }?.let {
            println("[user] chooses nxcom")
            it.performClick()
        }
    }

    // --- Run "line": in the login selector the user takes LINE; Android opens the SDK's waiting
    // screen, which opens LINE's sign-in page in a custom tab of the browser; there the user signs
    // in (alice, bob, alice again) or once closes the tab; the browser follows the redirects and
    // hands the last one (nexonlineauth://...) back to the app, whose result goes to the game.
    private val lineNames = ArrayDeque(listOf("alice", null, "bob", "alice"))
    private var lineScreen: Pair<Intent, ActivityController<NUILineWebOAuthCustomTabActivity>>? = null

    /** The selector's alert of a failed sign-in, if one shows: the user reads it and taps OK. */
    private fun selectorAlert(): Boolean {
        val message = shownAlert() ?: return false
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("[user] the login selector says: ${message.text}; taps OK")
        message.rootView.findViewById<View>(R.id.alert_btn_positive).performClick()
        guestChosen.clear() // back in the selector, the user chooses again
        return true
    }

    // --- Run "naver": in the login selector the user takes Naver; on Naver's sign-in screen (the
    // Naver login SDK's stand-in) the user signs in as alice, bob and alice again, and once cancels.
    private val naverAccounts = ArrayDeque(listOf("alice@naver.com", null, "bob@naver.com", "alice@naver.com"))

    private fun naverUser(activity: Activity) {
        if (selectorAlert()) return
        shownDialog(activity, "NUILoginSelectDialog")?.findViewWithTag<View>(NXToyLoginType.LoginTypeNaver.value)?.takeIf { it.isShown }?.let {
            NaverIdLoginSDK.signInAs = naverAccounts.removeFirst()
            println("[user] chooses Naver; on Naver's screen ${NaverIdLoginSDK.signInAs?.let { "signs in as $it" } ?: "cancels"}")
            it.performClick()
        }
    }

    // --- Run "nexonplay": in the login selector the user takes NexonPlay. The device has no NexonPlay
    // app: the user reads the SDK's popup and goes to the store, which installs an old version; the
    // next time the popup asks for the update, which the store installs. Then the NexonPlay app
    // (played here) opens for the game: its user signs in (alice, bob, alice again) or once declines,
    // and it sends the answer to the game's callback scheme, as NexonPlay does.
    private val nexonPlayAccounts = ArrayDeque(listOf("alice", null, "bob", "alice"))
    private var nexonPlaySchemes = ArrayDeque(listOf("nexonplay", "nxappauth"))

    private fun nexonPlayUser(activity: Activity) {
        if (selectorAlert()) {
            val market = shadowOf(activity).nextStartedActivity?.takeIf { it.`package` == "com.android.vending" } ?: return
            println("[system] the store opens ${market.dataString}, installs NexonPlay (it opens ${nexonPlaySchemes.first()}://)")
            val app = ComponentName("com.callalin.nxplay", "com.callalin.nxplay.MainActivity")
            shadowOf(activity.packageManager).addActivityIfNotPresent(app)
            shadowOf(activity.packageManager).addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme(nexonPlaySchemes.removeFirst())
            })
            return
        }
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.scheme == "nxappauth" }?.data?.let { asked ->
            val scheme = asked.getQueryParameter("callbackScheme")
            println("[system] NexonPlay opens $asked")
            val name = nexonPlayAccounts.removeFirst()
            val answer = if (name == null) "errorCode=1".also { println("[user] declines in NexonPlay") } else {
                println("[user] signs in to NexonPlay as $name and allows the game")
                val reply = (URL("http://127.0.0.1:18480/nexonplay/deliver").openConnection() as HttpURLConnection).run {
                    doOutput = true
                    outputStream.use { it.write("account=$name&gid=${asked.getQueryParameter("gid")}".toByteArray()) }
                    inputStream.reader().readText()
                }
                val field = { key: String -> Regex("\"$key\":\"([^\"]*)\"").find(reply)!!.groupValues[1] }
                "errorCode=0&requestId=${field("requestId")}&token=${field("token")}&loginType=1&email=$name@example.com"
            }
            val back = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("$scheme://login?$answer"))
            val callback = activity.packageManager.resolveActivity(back, 0)!!.activityInfo.name
            println("[system] NexonPlay sends $scheme://login?... to $callback")
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildActivity(Class.forName(callback) as Class<Activity>, back).setup()
            return
        }
        shownDialog(activity, "NUILoginSelectDialog")?.findViewWithTag<View>(NXToyLoginType.LoginTypeNexonPlay.value)?.takeIf { it.isShown }?.let {
            println("[user] chooses NexonPlay")
            it.performClick()
        }
    }

    // --- Runs "beanfun", "appleweb": in the login selector the user takes beanfun or Apple; the SDK's
    // web screen shows the provider's sign-in page (the stand-in's), which the run reads and sends as
    // the web view would; the user types an account (once a wrong password, which the page shows), or
    // once closes the screen (beanfun) or taps Cancel (Apple). Each redirect goes to the SDK's web
    // client first, which takes the provider's answer.
    private val webPageSignIns = ArrayDeque(if (run == "beanfun") listOf(listOf("alice", "alice-pass"), null, listOf("bob", "bob-pass"), listOf("alice", "alice-typo", "alice-pass"))
        else listOf(listOf("alice@icloud.com"), null, listOf("bob@icloud.com"), listOf("alice@icloud.com")))
    private val webPages = HashSet<DialogFragment>()

    private fun webPageUser(activity: Activity) {
        if (selectorAlert()) return
        val beanfun = run == "beanfun"
        val screen = activity.fragmentManager.findFragmentByTag(if (beanfun) "NUIBeanfunLoginWebDialog" else "NXPWebDialog") as? DialogFragment
        if (screen?.dialog?.isShowing == true && webPages.add(screen)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val webView = screen.dialog.window!!.decorView.webView()!!
            val text = { page: String -> page.replace(Regex("<[^>]*>"), " ").replace(Regex(" +"), " ").trim() }
            var url = shadowOf(webView).lastLoadedUrl
            var page = URL(url).readText()
            println("[web view] ${url.substringBefore('?')}: ${text(page)}")
            val typed = webPageSignIns.removeFirst()
            if (typed == null && beanfun) {
                println("[user] closes the page")
                screen.dialog.findViewById<View>(R.id.closeBtn).performClick()
                return
            }
            var location: String? = null
            for (password in if (beanfun) typed!!.drop(1) else listOf(null)) {
                val fields = when {
                    beanfun -> listOf("account" to typed!![0], "password" to password!!, "login" to "1")
                    typed == null -> listOf("cancel" to "1")
                    else -> listOf("appleId" to typed[0], "continue" to "1")
                }
                println("[user] " + (if (typed == null) "taps Cancel" else "types ${fields.take(fields.size - 1).joinToString { it.second }}, taps ${fields.last().first}"))
                val form = Regex("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">").findAll(page).map { it.groupValues[1] to it.groupValues[2] } + fields
                url = URL(URL(url), Regex("<form action=\"([^\"]*)\"").find(page)!!.groupValues[1] + "?" +
                    form.joinToString("&") { (key, value) -> key + "=" + java.net.URLEncoder.encode(value, "UTF-8") }).toString()
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.instanceFollowRedirects = false
                location = connection.getHeaderField("Location") ?: null.also { page = connection.inputStream.reader().readText(); println("[web view] the page says: ${text(page)}") }
                if (location != null) break
            }
            while (location != null) {
                val next = if (location.startsWith("/")) URL(URL(url), location).toString() else location
                val request = object : WebResourceRequest {
                    override fun getUrl() = android.net.Uri.parse(next)
                    override fun isForMainFrame() = true
                    override fun isRedirect() = true
                    override fun hasGesture() = false
                    override fun getMethod() = "GET"
                    override fun getRequestHeaders() = emptyMap<String, String>()
                }
                val taken = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request)
                println("[web view] redirected to ${next.substringBefore('?')}${if (taken) " (the SDK takes it)" else ""}")
                if (taken) break
                url = next
                location = (URL(url).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }.getHeaderField("Location")
            }
            return
        }
        val loginType = if (beanfun) NXToyLoginType.LoginTypeBeanfun else NXToyLoginType.LoginTypeApple
        shownDialog(activity, "NUILoginSelectDialog")?.findViewWithTag<View>(loginType.value)?.takeIf { it.isShown }?.let {
            println("[user] chooses ${if (beanfun) "beanfun" else "Apple"}")
            it.performClick()
        }
    }

    private fun lineUser(activity: Activity) {
        if (selectorAlert()) return
        lineScreen?.let { (started, screen) ->
            if (!screen.get().isFinishing) return
            lineScreen = null
            println("[system] the waiting screen ends with result ${shadowOf(screen.get()).resultCode}; the game gets it")
            shadowOf(activity).receiveResult(started, shadowOf(screen.get()).resultCode, shadowOf(screen.get()).resultIntent)
            return
        }
        generateSequence { shadowOf(activity).nextStartedActivityForResult }.firstOrNull { it.requestCode >= 0 }?.let { started ->
            val screen = Robolectric.buildActivity(NUILineWebOAuthCustomTabActivity::class.java, Intent(started.intent)).setup()
            lineScreen = started.intent to screen
            val tab = generateSequence { shadowOf(screen.get()).nextStartedActivity }.first { it.hasExtra(CustomTabsIntent.EXTRA_SESSION) }
            println("[system] ${tab.`package`} opens ${tab.dataString} (custom tab: ${tab.hasExtra(CustomTabsIntent.EXTRA_SESSION)})")
            screen.pause().saveInstanceState(android.os.Bundle()).stop()
            val name = lineNames.removeFirst()
            if (name == null) {
                println("[user] closes the custom tab")
                screen.start().resume()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                return
            }
            val page = URL(tab.dataString).readText()
            println("[user] the page says: ${page.replace(Regex("<[^>]*>"), " ").replace(Regex(" +"), " ").trim()}")
            val form = Regex("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">").findAll(page)
                .map { it.groupValues[1] to it.groupValues[2] } + listOf("name" to name, "allow" to "1")
            println("[user] types $name, taps Allow")
            var location = "http://127.0.0.1:18480/line/oauth2/v2.1/authorize?" +
                form.joinToString("&") { (key, value) -> key + "=" + java.net.URLEncoder.encode(value, "UTF-8") }
            while (location.startsWith("http")) {
                val connection = URL(location).openConnection() as java.net.HttpURLConnection
                connection.instanceFollowRedirects = false
                location = connection.getHeaderField("Location") ?: error("no redirect from $location: ${connection.responseCode}")
                println("[system] the browser is sent to ${location.substringBefore('?')}")
            }
            val back = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(location))
            println("[system] the browser hands $location to ${activity.packageManager.resolveActivity(back, 0)?.activityInfo?.name}")
            screen.newIntent(back)
            return
        }
        shownDialog(activity, "NUILoginSelectDialog")?.findViewWithTag<View>(NXToyLoginType.LoginTypeLine.value)?.takeIf { it.isShown }?.let {
            println("[user] chooses LINE")
            it.performClick()
        }
    }

    // --- Run "policy": the device has a phone number (PHONE_NUMBER); in the policy settings screen
    // the player reads the rows, turns the first (ad push) off, reads the notice, taps OK and
    // closes the screen.
    private var settingsStep = 0

    private fun policySettings(activity: Activity) {
        val settings = shownDialog(activity, "NUIAdInformationDialog") ?: return
        val list = settings.findViewById<RecyclerView>(R.id.simpleListView)
        val adapter = list.adapter ?: return
        val notice = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.alert_btn_positive)
        when {
            settingsStep == 0 && adapter.itemCount > 0 -> {
                val rows = (0 until adapter.itemCount).map { position ->
                    adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
                }
                println("[user] policy settings show: " + rows.joinToString { "${texts(it).first()}=${it.findViewById<CompoundButton>(R.id.onOffSwitch).isChecked}" })
                println("[user] turns ${texts(rows.first()).first()} off")
                rows.first().findViewById<View>(R.id.onOffSwitch).performClick()
                settingsStep++
            }
            settingsStep == 1 && notice != null -> {
                println("[user] the notice says: ${texts(notice.rootView).first()}; taps OK")
                notice.performClick()
                settingsStep++
            }
            settingsStep == 2 && notice == null -> {
                println("[user] closes the policy settings")
                settings.findViewById<View>(R.id.closeBtn).performClick()
                settingsStep++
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

    // --- Run "store": Android opens the store's pages the SDK starts (no Play Store app here: the
    // browser); the review, which Play answers to no app here, is only in the SDK's log.
    private fun storeScreens(activity: Activity, server: PlatformServer) {
        generateSequence { shadowOf(activity).nextStartedActivity }.toList().reversed().forEach { println("[system] ${it.action} ${it.dataString}") }
        server.receivedLogs.mapNotNull { it.get("message")?.asString }.filter { "Review" in it }.forEach { println("[server] the SDK logged: $it") }
    }

    // --- Run "cart": the cart's web page, which the run reads as the web view would (the
    // platform's sign-on, then the page); its script (the run plays it) asks the SDK for the
    // products on load, the player taps Buy, reads the answer and closes the page.
    private var cartCalls: ArrayDeque<Pair<String, String>>? = null
    private var cartAnswer: String? = ""

    private fun cartPage(activity: Activity) {
        val page = shownDialog(activity, "ShowCart") ?: return
        val webView = generateSequence(listOf(page)) { level -> level.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null } }
            .flatten().filterIsInstance<WebView>().firstOrNull() ?: return
        val shadow = shadowOf(webView)
        val calls = cartCalls ?: ArrayDeque<Pair<String, String>>().also { calls ->
            val html = URL(shadow.lastLoadedUrl).readText()
            println("[system] the web view opens ${shadow.lastLoadedUrl.substringBefore('?')}, sent on to the cart: ${html.replace(Regex("<script.*</script>|<[^>]*>"), " ").replace(Regex(" +"), " ").trim()}")
            Regex("Commerce\\.(\\w+)\\(btoa\\('([^']*)'\\)\\)").findAll(html).forEach { calls.add(it.groupValues[1] to it.groupValues[2]) }
            cartCalls = calls
        }
        val answer = shadow.lastEvaluatedJavascript
        if (answer != cartAnswer) {
            cartAnswer = answer
            answer?.let { Regex("javascript:(\\w+)\\('([^']*)'\\)").find(it) }?.let {
                println("[page] ${it.groupValues[1]} gets ${String(java.util.Base64.getDecoder().decode(it.groupValues[2]))}")
            }
            val (method, json) = calls.removeFirstOrNull() ?: run {
                println("[user] closes the cart page (the page's toolbar)")
                return page.findViewById<View>(R.id.toolbar).findViewById<View>(R.id.closeBtn).performClick().let { }
            }
            println(if (method == "requestPayment") "[user] taps Buy: the page calls Commerce.$method" else "[page] calls Commerce.$method")
            val bridge = shadow.getJavascriptInterface("Commerce")
            bridge.javaClass.getMethod(method, String::class.java).invoke(bridge, java.util.Base64.getEncoder().encodeToString(json.toByteArray()))
        }
    }

    // --- Run "myaccount": the player signs up with e-mail (as in run "email"); in my account the
    // player copies the NPA code, reads the hint, turns the login history off and deletes it, and
    // closes; reads the terms list and the game info, closes them and leaves the game.
    private var myAccountStep = 0
    private val historyAlertsAnswered = HashSet<View>()

    /** True while one of the base plate's screens is shown (the player's step on it is taken). */
    private fun myAccount(activity: Activity): Boolean {
        val alert = shownDialog(activity, "NPDialogBase")
        val info = shownDialog(activity, "NPUserInfoDialog")
        val terms = shownDialog(activity, "NPTermsListDialog")
        val game = shownDialog(activity, "NPGameInfoDialog")
        val tap = { view: View, id: Int, what: String -> println("[user] taps $what"); view.findViewById<View>(id).performClick(); myAccountStep++ }
        when {
            alert != null -> if (historyAlertsAnswered.add(alert)) {
                println("[user] the login history's alert says: ${texts(alert)}")
                tap(alert, R.id.btConfirm, "OK")
            }
            info != null && info.findViewById<View>(R.id.clProgress).visibility != View.VISIBLE -> when (myAccountStep) {
                0 -> {
                    val switch = info.findViewById<CompoundButton>(R.id.switchLoginHistoryExposure)
                    println("[user] my account shows: ${texts(info)}, login history shown=${switch.isChecked}")
                    tap(info, R.id.tvUserNPACode, "the NPA code")
                }
                1 -> {
                    println("[user] the toast says: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}")
                    tap(info, R.id.btHint, "the hint")
                }
                3 -> tap(info, R.id.switchLoginHistoryExposure, "the login history's switch (off)")
                5 -> {
                    println("[user] login history shown=${info.findViewById<CompoundButton>(R.id.switchLoginHistoryExposure).isChecked}")
                    tap(info, R.id.btnDeleteLoginHistory, "delete the login history")
                }
                7 -> {
                    println("[user] delete button enabled=${info.findViewById<View>(R.id.btnDeleteLoginHistory).isEnabled}")
                    tap(info, R.id.closeBtn, "close")
                }
            }
            terms != null && myAccountStep == 8 -> {
                println("[user] the terms list shows: ${texts(terms)}")
                tap(terms, R.id.closeBtn, "close")
            }
            game != null && myAccountStep == 9 -> {
                println("[user] the game info shows: ${texts(game)}")
                tap(game, R.id.closeBtn, "close")
            }
            myAccountStep == 10 -> { println("[user] leaves the game"); activity.finish() }
            else -> return info != null || terms != null || game != null
        }
        return true
    }

    // --- Run "plate": on the plate the player taps "Game info" and closes it, "My account" and
    // closes it, then "Daily reward"; confirms the error of the second plate.
    private val plateSteps = mutableListOf("Game info", "My account", "Daily reward")
    private val plateErrorsConfirmed = HashSet<android.app.Dialog>()

    /** True while the plate or a recipe's screen is shown (the player's step on it is taken). */
    private fun plate(activity: Activity): Boolean {
        val screen = shownDialog(activity, "NXPGameInfoDialog") ?: shownDialog(activity, "NPUserInfoDialog")
        if (screen != null) {
            if (screen.findViewById<View>(R.id.clProgress)?.visibility == View.VISIBLE) return true
            println("[user] the recipe's screen shows: ${texts(screen)}; taps close")
            screen.findViewById<View>(R.id.closeBtn).performClick()
            return true
        }
        val plate = shownDialog(activity, "BasePlateDialog") ?: return false
        val error = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !in plateErrorsConfirmed && it.findViewById<View>(R.id.alert_btn_positive) != null }
        if (error != null) {
            println("[user] the plate's alert says: ${texts(error.window!!.decorView)}; taps OK")
            plateErrorsConfirmed.add(error)
            error.findViewById<View>(R.id.alert_btn_positive).performClick()
            return true
        }
        val list = plate.findViewById<RecyclerView>(R.id.recipeRecycler)
        val adapter = list.adapter?.takeIf { it.itemCount > 0 } ?: return true
        val rows = (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        }
        val step = plateSteps.removeFirstOrNull() ?: return true
        println("[user] the plate shows: ${texts(plate).take(1) + rows.flatMap(::texts)}; taps $step")
        rows.first { step in texts(it) }.performClick()
        return true
    }

    /**
     * turnstile: the check's page, played as its browser (it tells the app it is ready); the user
     * cancels the first check and passes the others, and confirms the popup the cancel brings.
     */
    private var turnstileChecks = 0
    private val turnstilePages = HashSet<View>()

    private fun turnstileUser(activity: Activity): Boolean {
        if (selectorAlert()) return true
        val screen = shownDialog(activity, "NUITurnstileDialog") ?: return false
        val webView = (screen.findViewById<ViewGroup>(R.id.container).getChildAt(0) as NUIWebView).webView
        val url = shadowOf(webView).lastLoadedUrl ?: return true
        if (!turnstilePages.add(screen)) return true
        val page = URL(url).readText()
        val links = Regex("href=\"([^\"]*)\"").findAll(page).map { it.groupValues[1] }.toList()
        println("[browser] $url: ${page.replace(Regex("<[^>]*>"), " ").replace(Regex(" +"), " ").trim()}")
        val client = shadowOf(webView).webViewClient
        client.shouldOverrideUrlLoading(webView, links[0])
        println(if (turnstileChecks++ == 0) "[user] cancels the check" else "[user] verifies and passes the check")
        client.shouldOverrideUrlLoading(webView, if (turnstileChecks == 1) links[2] else links[1])
        return true
    }

    // --- Run "web": the run plays the web views (each loads its page from the stand-in, reads it
    // and reports start and finish) and the user: closes the web dialog, taps the page's game links.
    private val pagesShown = HashMap<WebView, String>()

    private fun webViews(activity: Activity) {
        shownDialog(activity, "NUIWebDialog")?.let { dialog ->
            val web = descendants(dialog).filterIsInstance<NUIWebView>().firstOrNull() ?: return@let
            val url = shadowOf(web.webView).lastLoadedUrl ?: return@let
            if (filesAwaited) return@let
            val page = URL(url).readText()
            val accept = Regex("""type="file"[^>]*accept="([^"]*)"""").find(page)?.groupValues?.get(1)
            if (accept != null && fileInputTaps < 4) return@let tapFileInput(web.webView, url, page, accept)
            println(if (accept == null) "[user] the web dialog shows $url: $page; closes it" else "[user] closes the inquiry")
            dialog.findViewById<View>(R.id.closeBtn).performClick()
        }
        listOf("shop", "engine").mapNotNull { activity.fragmentManager.findFragmentByTag(it)?.view }.forEach { screen ->
            val web = descendants(screen).filterIsInstance<NUIWebView>().lastOrNull()?.webView ?: return@forEach
            val url = shadowOf(web).lastLoadedUrl ?: return@forEach
            if (pagesShown.put(web, url) == url) return@forEach
            val margins = web.parent.let { (it as View).layoutParams as ViewGroup.MarginLayoutParams }
            println("[web view] loads $url (top margin ${margins.topMargin}): ${if (url.startsWith("http")) URL(url).readText() else "blank"}")
            val client = shadowOf(web).webViewClient
            client.onPageStarted(web, url, null)
            client.onPageFinished(web, url)
            val link = when {
                url.endsWith("shop/main") -> "mygame://reward?item=gem_100"
                url.contains("shop/item") || url.endsWith("engine/lobby") -> "mygame://close"
                else -> return@forEach
            }
            println("[user] taps the page's link $link")
            client.shouldOverrideUrlLoading(web, link)
        }
    }

    /**
     * The page's file input, tapped four times: the web view asks its chrome client for the files
     * (onShowFileChooser) and hands the page what comes back. The system's picker gives two photos,
     * then the user cancels it.
     */
    private var fileInputTaps = 0
    private var filesAwaited = false
    private val photos = mutableListOf("image%3A1001", "image%3A1002")

    private fun tapFileInput(web: WebView, url: String, page: String, accept: String) {
        if (fileInputTaps++ == 0) println("[user] the web dialog shows $url: $page")
        println("[user] taps the page's file input (accept $accept)")
        filesAwaited = true
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf(accept)
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType(accept)
        }
        shadowOf(web).webChromeClient.onShowFileChooser(web, { files: Array<Uri>? ->
            println("[web view] the page's file input gets ${files?.toList()}")
            filesAwaited = false
        }, params)
    }

    private fun filePicker(activity: Activity, started: Intent) {
        val picker = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
        val photo = if (fileInputTaps < 4) photos.removeFirstOrNull() else null
        println("[system] the chooser offers ${picker?.action} of ${picker?.type}: " + (photo?.let { "the user picks photo $it" } ?: "the user cancels"))
        shadowOf(activity).receiveResult(started, if (photo != null) Activity.RESULT_OK else Activity.RESULT_CANCELED,
            photo?.let { Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/$it")) })
    }

    // --- Run "notice": the user reads the batch notice and closes it, agrees in the consent popup,
    // turns a consent of the list on and closes the list (and the game).
    private var consentSwitched = false
    private val consentPopups = HashSet<View>()

    private fun notices(activity: Activity) {
        shownDialog(activity, "NUIBatchNoticeDialog")?.let { dialog ->
            val url = shadowOf(dialog.findViewById<NUIWebView>(R.id.webView).webView).lastLoadedUrl ?: return@let
            println("[user] the batch notice shows $url: ${URL(url).readText()}; closes it")
            dialog.findViewById<View>(R.id.btnClose).performClick()
        }
        shownDialog(activity, "NUIUserConsentDialog")?.takeIf { consentPopups.add(it) }?.let { dialog ->
            println("[user] the consent popup shows ${texts(dialog)}; taps ${dialog.findViewById<TextView>(R.id.btnPositive).text}")
            dialog.findViewById<View>(R.id.btnPositive).performClick()
        }
        shownDialog(activity, "NUIUserConsentListDialog")?.let { dialog ->
            val rows = dialog.findViewById<RecyclerView>(R.id.recyclerViewConsentList).takeIf { it.childCount == 2 } ?: return@let
            val switch = { row: Int -> rows.getChildAt(row).findViewById<CompoundButton>(R.id.switchUserAgreement) }
            if (!consentSwitched) {
                println("[user] the consent list shows ${(0..1).map { "${texts(rows.getChildAt(it))} on=${switch(it).isChecked}" }}; turns on the second")
                switch(1).performClick()
                consentSwitched = true
            } else if (switch(1).isChecked) {
                println("[user] the list shows ${(0..1).map { "on=${switch(it).isChecked}" }}; closes it and leaves the game")
                dialog.findViewById<View>(R.id.closeBtn).performClick()
                activity.finish()
            }
        }
    }

    private fun descendants(view: View): Sequence<View> =
        sequenceOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { descendants(g.getChildAt(it)) } } ?: emptySequence())

    /**
     * terms: on the terms screen the user ticks the first term only (the screen keeps its start
     * button off while a required term is unticked), then the second too, and starts.
     */
    private val termsScreens = HashSet<View>()

    private fun termsScreen(activity: Activity) {
        val screen = shownDialog(activity, "NUIRichContentTermsAgreementDialog") ?: return
        val list = screen.findViewById<RecyclerView>(R.id.termsRecyclerView)
        val adapter = list.adapter?.takeIf { it.itemCount > 1 } ?: return
        if (!termsScreens.add(screen)) return
        val rows = (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        }
        shadowOf(Looper.getMainLooper()).idle()
        println("[user] the terms screen shows: ${rows.flatMap(::texts)}")
        val start = screen.findViewById<TextView>(R.id.outlinedButton)
        val boxes = rows.mapNotNull { it.findViewById<CompoundButton>(R.id.checkBox) }
        boxes.forEachIndexed { i, box ->
            box.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            println("[user] ticks ${texts(rows[i + 1]).first()}: ${start.text} enabled=${start.isEnabled}")
        }
        println("[user] taps ${start.text}")
        start.performClick()
    }

    /**
     * fundssettlement: the player answers the SDK's screens: the birth (picked in the date picker,
     * 2012/3 the first time, 1990/5 the second) and its confirmation, the parent's consent (the
     * parent declines) and the purchase (bought).
     */
    private val fundsScreens = HashSet<View>()
    private val fundsAlerts = HashSet<android.app.Dialog>()
    private var birthsPicked = 0

    private fun fundsSettlement(activity: Activity) {
        val alert = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !in fundsAlerts }
        alert?.findViewById<View>(R.id.alert_btn_positive)?.let {
            println("[user] the alert says: ${texts(it.rootView).joinToString(" / ")}; taps ${(it as TextView).text}")
            fundsAlerts.add(alert)
            return it.performClick().let {}
        }
        val picker = shownDialog(activity, "NUIDatePickerDialog")
        if (picker != null && fundsScreens.add(picker)) {
            val (year, month) = if (++birthsPicked == 1) 2012 to 3 else 1990 to 5
            picker.findViewById<android.widget.NumberPicker>(R.id.number_picker_year).value = year
            picker.findViewById<android.widget.NumberPicker>(R.id.number_picker_month).value = month
            println("[user] picks $year / $month")
            return picker.findViewById<View>(R.id.number_picker_ok_btn).performClick().let {}
        }
        for ((tag, button) in listOf("NUIFundsSettlementItemConfirmDialog" to R.id.btnConfirm, "NUIFundsSettlementParentConfirmDialog" to R.id.btnNo)) {
            val screen = shownDialog(activity, tag)?.takeIf { fundsScreens.add(it) } ?: continue
            val tap = screen.findViewById<TextView>(button)
            println("[user] $tag shows: ${texts(screen)}; taps ${tap.text}")
            return tap.performClick().let {}
        }
        val ageCheck = shownDialog(activity, "NUIFundsSettlementAgeCheckDialog") ?: return
        val birthday = ageCheck.findViewById<TextView>(R.id.etBirthDay)
        if (fundsScreens.add(ageCheck)) {
            println("[user] NUIFundsSettlementAgeCheckDialog shows: ${texts(ageCheck)}; taps the birthday")
            birthday.performClick()
        } else if (birthday.text.isNotBlank() && fundsScreens.add(birthday)) {
            println("[user] the birthday reads ${birthday.text}; taps ${ageCheck.findViewById<TextView>(R.id.btnConfirm).text}")
            ageCheck.findViewById<View>(R.id.btnConfirm).performClick()
        }
    }

    /** verify, primaryplatform: an alert of the SDK is read and confirmed; its dialog's window, or null. */
    private fun confirmAlert(): View? {
        val message = shownAlert() ?: return null
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("[user] the SDK says: ${message.text}; taps OK")
        message.rootView.findViewById<View>(R.id.alert_btn_positive).performClick()
        return message.rootView
    }

    /**
     * verify: the InSign page, played as its browser: the first time the parent types a name and
     * birth and the page's link goes back to the app; the second time the parent closes the page.
     */
    private val verifyPages = HashSet<View>()

    private fun verifyUser(activity: Activity): Boolean {
        if (confirmAlert() != null) return true
        val page = shownDialog(activity, "NUIWebDialog") ?: return false
        val web = descendants(page).filterIsInstance<NUIWebView>().firstOrNull()?.webView ?: return true
        val url = shadowOf(web).lastLoadedUrl ?: return true
        if (!verifyPages.add(page)) return true
        val form = URL(url).readText()
        println("[browser] ${url.substringBefore('?')}: ${form.replace(Regex("<[^>]*>"), " ").replace(Regex(" +"), " ").trim()}")
        if (verifyPages.size > 1) {
            println("[user] the parent closes the page")
            page.findViewById<View>(R.id.closeBtn).performClick()
            return true
        }
        val state = Regex("name=\"state\" value=\"([^\"]*)\"").find(form)!!.groupValues[1]
        val done = URL("${url.substringBefore("/identity-verification")}/identity-verification/confirm?state=$state&name=Jane+Doe&birth=19800412").readText()
        val link = Regex("href=\"([^\"]*)\"").find(done)!!.groupValues[1]
        println("[user] the parent types Jane Doe, 19800412 and taps Verify: ${done.replace(Regex("<[^>]*>"), " ").replace(Regex(" +"), " ").trim()} -> $link")
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link)
        return true
    }

    /**
     * primaryplatform: in the account menu the player links another account and takes Naver
     * (alice twice, then bob); the SDK asks for the account's primary platform: the first time the
     * player taps Confirm before choosing (the button is off until a platform is chosen) and cancels,
     * reads the menu's alert and closes the menu; then alice chooses her console platform and bob Nexon.
     */
    private val naverPicks = ArrayDeque(listOf("alice@naver.com", "alice@naver.com", "bob@naver.com"))
    private val platformPicks = ArrayDeque(listOf(null, R.id.steamConsolePlatformLayout, R.id.nexonLayout))
    private val menuTaps = HashSet<View>()
    private var menuToClose: View? = null

    private fun primaryPlatformUser(activity: Activity): Boolean {
        val menu = shownDialog(activity, "NUIAccountMenuDialog")
        if (confirmAlert() != null) return true.also { menuToClose = menu }
        shownDialog(activity, "NUIPrimaryPlatformSelectionDialog")?.let { dialog ->
            val confirm = dialog.findViewById<View>(R.id.confirmButton)
            if (!menuTaps.add(confirm)) return true
            println("[user] the primary platform dialog shows: ${texts(dialog)}")
            val pick = platformPicks.removeFirst()
            if (pick == null) {
                listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { confirm.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
                println("[user] taps ${(confirm as TextView).text} before choosing: enabled=${confirm.isEnabled}, nothing happens; taps Cancel")
                dialog.findViewById<View>(R.id.cancelButton).performClick()
            } else {
                println("[user] chooses ${texts(dialog.findViewById(pick))} and taps ${(confirm as TextView).text}")
                dialog.findViewById<View>(pick).performClick()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                confirm.performClick()
            }
            return true
        }
        menu ?: return false
        if (menu === menuToClose) {
            println("[user] closes the account menu")
            menuToClose = null
            menu.findViewById<View>(R.id.closeBtn).performClick()
            return true
        }
        val naver = menu.findViewWithTag<View>(NXToyLoginType.LoginTypeNaver.value)?.takeIf { it.isShown }
        val link = menu.findViewById<View>(R.id.account_menu_etc_link_account_btn)?.takeIf { it.isShown }
        if (naver != null && menuTaps.add(naver)) {
            NaverIdLoginSDK.signInAs = naverPicks.removeFirst()
            println("[user] takes Naver; on Naver's screen signs in as ${NaverIdLoginSDK.signInAs}")
            naver.performClick()
        } else if (naver == null && link != null && menuTaps.add(link)) {
            println("[user] account menu shows: ${texts(menu.findViewById(R.id.account_menu_desc)).joinToString()}; taps ${(link as? TextView)?.text ?: "link account"}")
            link.performClick()
        }
        return true
    }

    // --- Runs "survey" and "interview": the survey screen the game opened, played by the user.
    private var surveyScreen: ActivityController<MTKTalteNixActivity>? = null
    private var surveyStarted: ShadowActivity.IntentForResult? = null
    private var surveyStep = 0

    /**
     * The survey screen the game started for a result: built when the game starts it (null then), and
     * once it finishes its result goes back to the game (null again, ready for the next one).
     */
    private fun openSurveyScreen(activity: Activity): MTKTalteNixActivity? {
        val controller = surveyScreen ?: run {
            val started = shadowOf(activity).peekNextStartedActivityForResult()?.takeIf { it.intent.component?.className == MTKTalteNixActivity::class.java.name } ?: return null
            shadowOf(activity).nextStartedActivityForResult
            surveyStarted = started
            surveyScreen = Robolectric.buildActivity(MTKTalteNixActivity::class.java, started.intent).setup()
            return null
        }
        val screen = controller.get()
        if (!screen.isFinishing) return screen
        shadowOf(activity).receiveResult(surveyStarted!!.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        surveyScreen = null
        return null
    }
    private var takeStart = 0L

    /**
     * survey: in the first section the user picks a genre and types a name but leaves the modes
     * empty; confirming, the screen scrolls to the modes, whose guide turns red, and the user picks
     * "None of these". In the second section the user goes back to the first (the screen's warning
     * confirmed), answers it again, then the second (hours typed, the likert's fourth point, the
     * optional comment left, two photos added, the picker once backed out of), then the third (a
     * range point, a smiley, three choices ranked, the spending split typed, once over its total;
     * an info at its end), then the fourth (a wheel turned, two places picked from the autocomplete's
     * suggestions after one not in it, the grid closed half answered once, the info's image viewed),
     * then the fifth (a video recorded, stopped, played once and submitted; a voice answer, the
     * microphone first denied, one take redone) and completes. The screen's result goes back to the game.
     */
    private fun surveyUser(activity: Activity) {
        val screen = openSurveyScreen(activity) ?: return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val list = screen.findViewById<RecyclerView>(R.id.rv_cell_list)
        val questions = SurveyDataManager.dataObjects.orEmpty().filterIsInstance<KmmSurveyQuestion>()
        val sectionId = SurveyDataManager.section?.objectId
        // The list shows the section's items (its header first).
        if (list.adapter?.itemCount != SurveyDataManager.dataObjects.orEmpty().size + 1 || questions.any { it.sectionId != sectionId }) return
        fun holder(id: String): View {
            val position = questions.indexOfFirst { it.objectId == id } + 1
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
            list.layout(list.left, list.top, list.right, list.bottom)
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }
        fun pick(id: String, vararg choices: String) = choices.forEach { choice ->
            println("[user] picks \"$choice\" (${id})")
            descendants(holder(id)).filterIsInstance<ChoiceBoxView>().first { it.textString == choice }.binding.root.performClick()
        }
        fun type(id: String, text: String) {
            println("[user] taps the answer field and types \"$text\" ($id)")
            val field = descendants(holder(id)).filterIsInstance<MTKExpandingEditText>().first()
            field.binding.baseLayout.performClick()
            field.editText.setText(text)
        }
        fun confirm() {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val button = screen.findViewById<View>(R.id.confirm_button)
            println("[user] taps confirm (enabled=${button.isEnabled})")
            button.performClick()
        }
        fun header() = println("[screen] section ${SurveyDataManager.section?.sectionSequence} \"${SurveyDataManager.section?.title}\": " +
            questions.joinToString { "${it.questionNumber}. ${(it.question ?: it.gridQuestions?.first())?.text}" })
        when {
            surveyStep == 0 && sectionId == "section-1" -> {
                header()
                pick("q-genre", "Puzzle")
                type("q-name", "Mina")
                confirm()
                surveyStep = 1
            }
            surveyStep == 1 && sectionId == "section-1" -> {
                val guide = holder("q-modes").findViewById<TextView>(R.id.tv_question_guide_description)
                val red = guide.currentTextColor == screen.getColor(R.color.mtk_common_baseRedColor)
                println("[screen] question 2 left empty: \"${guide.text}\" (${if (red) "red" else "not red"})")
                pick("q-modes", "None of these")
                confirm()
                surveyStep = 2
            }
            surveyStep == 2 && sectionId == "section-2" -> {
                header()
                println("[user] taps previous section")
                screen.findViewById<View>(R.id.prev_section_button).performClick()
                shadowOf(Looper.getMainLooper()).idle()
                val warning = (screen as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<ConfirmDialogFragment>().last().dialog as android.app.AlertDialog
                println("[screen] asks: ${warning.findViewById<TextView>(android.R.id.message)?.text}; [user] confirms")
                warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                surveyStep = 3
            }
            surveyStep == 3 && sectionId == "section-1" -> {
                header()
                pick("q-genre", "Action")
                pick("q-modes", "Solo", "PvP")
                // The choice of the user's own: its box tapped, a mode typed, the keyboard's done.
                val other = descendants(holder("q-modes")).filterIsInstance<ChoiceBoxView>().last()
                println("[user] taps \"${other.binding.lastTextEntry.hint}\" and types \"Raids\" (q-modes)")
                other.binding.root.performClick()
                other.binding.lastTextEntry.setText("Raids")
                other.binding.lastTextEntry.onEditorAction(EditorInfo.IME_ACTION_DONE)
                type("q-name", "Mina")
                confirm()
                surveyStep = 4
            }
            surveyStep == 4 && sectionId == "section-2" -> {
                header()
                type("q-hours", "2")
                println("[user] taps the likert's fourth point (q-fun)")
                descendants(holder("q-fun")).filterIsInstance<RadioButton>().filter { it.isShown }.elementAt(3).performClick()
                println("[user] taps add a photo (q-photo)")
                holder("q-photo").findViewById<View>(R.id.upload_button).performClick()
                surveyStep = 5
            }
            // The photo question: the system asks for the camera (allowed), then the picker: the first
            // time the user backs out of it, then picks two photos, one at a time, each uploaded.
            surveyStep in 5..10 && sectionId == "section-2" -> {
                val photos = SurveyDataManager.getSurveyQuestionWithId("q-photo")?.answers.orEmpty()
                shadowOf(screen).lastRequestedPermission?.takeIf { it !== answeredRequest }?.let { request ->
                    answeredRequest = request
                    println("[system] asks for ${request.requestedPermissions.joinToString()}; [user] allows")
                    shadowOf(screen.application).grantPermissions(*request.requestedPermissions)
                    return screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
                }
                if (surveyStep % 2 == 1) {
                    val picker = shadowOf(screen).nextStartedActivityForResult ?: return
                    val photo = if (surveyStep == 5) null else galleryPhoto(surveyStep / 2 - 2)
                    println("[system] picker (${picker.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)?.joinToString()}): " +
                        (photo?.let { "[user] picks $it (${MediaStoreProvider.files[it.lastPathSegment!!.toInt()].length()} bytes)" } ?: "[user] backs out"))
                    shadowOf(screen).receiveResult(picker.intent, if (photo == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, photo?.let { Intent().setData(it) })
                    surveyStep++
                } else if (photos.size == surveyStep / 2 - 3) {
                    println("[screen] q-photo shows ${holder("q-photo").findViewById<ViewGroup>(R.id.ll_image_list).childCount} photo(s): $photos")
                    if (surveyStep == 10) confirm() else holder("q-photo").findViewById<View>(R.id.upload_button).performClick()
                    surveyStep++
                }
            }
            surveyStep == 11 && sectionId == "section-3" -> {
                header()
                println("[user] taps 8 on the range (q-recommend)")
                descendants(holder("q-recommend")).filterIsInstance<RadioButton>().first { it.id == 8 }.performClick()
                println("[user] taps the fourth smiley (q-mood)")
                holder("q-mood").findViewById<ViewGroup>(R.id.smiley_container).getChildAt(3).performClick()
                pick("q-rank", "Graphics", "Story", "Music")
                // Constant sum: each cell typed, then the keyboard's next / done; the last first over the total, then mended.
                val cells = descendants(holder("q-budget")).filterIsInstance<EditText>().toList()
                listOf(0 to "50", 1 to "30", 2 to "30", 2 to "20").forEach { (i, value) ->
                    println("[user] taps cell ${i + 1}, types $value and the keyboard's ${if (i < 2) "next" else "done"} (q-budget)")
                    cells[i].requestFocus()
                    cells[i].setText(value)
                    cells[i].onEditorAction(cells[i].imeOptions)
                    shadowOf(Looper.getMainLooper()).idle()
                    if (i == 2) println("[screen] q-budget total: ${holder("q-budget").findViewById<TextView>(R.id.tv_totalNumber).text}")
                }
                list.scrollToPosition(questions.size + 1)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                println("[screen] info at the end: \"${list.findViewHolderForAdapterPosition(questions.size + 1)?.itemView?.findViewById<TextView>(R.id.tv_description)?.text}\"")
                confirm()
                surveyStep = 12
            }
            // Section 5: the system's permission requests (the microphone's first denied, by mistake).
            sectionId == "section-5" && shadowOf(screen).lastRequestedPermission.let { it != null && it !== answeredRequest } -> {
                val request = shadowOf(screen).lastRequestedPermission!!
                answeredRequest = request
                val deny = surveyStep == 36
                println("[system] asks for ${request.requestedPermissions.joinToString()}; [user] ${if (deny) "denies" else "allows"}")
                if (!deny) shadowOf(screen.application).grantPermissions(*request.requestedPermissions)
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { if (deny) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED })
            }
            surveyStep == 30 && sectionId == "section-5" -> {
                header()
                // The microphone as the device gives it: 16 kHz 16-bit samples, 10 ms (320 bytes) a read, as fast as they are spoken.
                ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
                    override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                        try { Thread.sleep(10) } catch (e: InterruptedException) { Thread.currentThread().interrupt() } // a stop ends the read
                        return minOf(sizeInBytes, 320)
                    }
                })
                println("[user] taps record video (q-clip)")
                holder("q-clip").findViewById<View>(R.id.iv_record_btn_video).performClick()
                surveyStep = 31
            }
            surveyStep in 31..34 && sectionId == "section-5" -> {
                val sheet = (screen.supportFragmentManager.findFragmentByTag(VideoRecordDialog.TAG) as? androidx.fragment.app.DialogFragment)?.view ?: return
                fun tap(id: Int, what: String) {
                    println("[user] taps $what (video recorder: \"${sheet.findViewById<TextView>(R.id.tv_record_status).text}\", ${sheet.findViewById<TextView>(R.id.tv_record_sec).text})")
                    sheet.findViewById<View>(id).performClick()
                    surveyStep++
                }
                val take = File(screen.externalCacheDir, "VideoCache").listFiles()?.singleOrNull()
                when {
                    surveyStep == 31 -> tap(R.id.iv_record_btn, "record").also { takeStart = 0 }
                    // The countdown (3, 2, 1), then it records; two seconds on, the user stops it.
                    surveyStep == 32 && VideoRecordDialog.currentStatus == RecordingStatus.recording -> {
                        if (takeStart == 0L) takeStart = System.currentTimeMillis()
                        if (System.currentTimeMillis() - takeStart < 2000) return
                        tap(R.id.iv_stop_record, "stop")
                        takeStart = System.currentTimeMillis() - takeStart
                    }
                    surveyStep == 33 && sheet.findViewById<View>(R.id.tv_submit).isEnabled && take != null -> {
                        // The device's player reads the take's length from the file (the camera stand-in's is empty: handed in).
                        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take.absolutePath), ShadowMediaPlayer.MediaInfo(takeStart.toInt(), 0))
                        tap(R.id.iv_start_video, "play")
                        val played = generateSequence { shadowOf(screen).nextStartedActivity }.first { it.component?.className == MTKVideoPlayerActivity::class.java.name }
                        val player = Robolectric.buildActivity(MTKVideoPlayerActivity::class.java, played).setup().get()
                        println("[screen] the video player plays ${played.getStringExtra("uriString")?.substringAfterLast('/')} (${take.length()} bytes); [user] taps close")
                        player.findViewById<View>(R.id.close_button).performClick()
                        println("[screen] the video player closed: ${player.isFinishing}")
                    }
                    surveyStep == 34 -> tap(R.id.tv_submit, "submit")
                }
            }
            surveyStep == 35 && sectionId == "section-5" && SurveyDataManager.getSurveyQuestionWithId("q-clip")?.answers != null -> {
                println("[screen] q-clip answered: ${SurveyDataManager.getSurveyQuestionWithId("q-clip")?.answers}, " +
                    "its take shown: ${holder("q-clip").findViewById<View>(R.id.ll_recorded).isShown}")
                println("[user] taps the take's play (q-clip)")
                holder("q-clip").findViewById<View>(R.id.iv_start_video).performClick()
                val viewer = generateSequence { shadowOf(screen).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
                println("[android] a video player opens ${viewer.data} (${viewer.type}, read granted: ${viewer.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0}); [user] comes back")
                println("[user] taps record voice (q-voice)")
                holder("q-voice").findViewById<View>(R.id.iv_record_btn_voice).performClick()
                surveyStep = 36
            }
            // The microphone denied: the screen says why it needs it; the user goes to the app's settings and turns it on.
            surveyStep == 36 && sectionId == "section-5" -> {
                val why = screen.supportFragmentManager.fragments.filterIsInstance<ConfirmDialogFragment>().lastOrNull()?.dialog as? android.app.AlertDialog ?: return
                println("[screen] explains: ${why.findViewById<TextView>(android.R.id.message)?.text?.toString()?.replace("\n", " ")}; [user] taps \"${why.getButton(DialogInterface.BUTTON_POSITIVE).text}\"")
                why.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                shadowOf(Looper.getMainLooper()).idle()
                val settings = generateSequence { shadowOf(screen).nextStartedActivity }.first { it.action == android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
                println("[android] the settings of ${settings.data?.schemeSpecificPart}; [user] turns on the microphone and comes back")
                shadowOf(screen.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
                println("[user] taps record voice (q-voice)")
                holder("q-voice").findViewById<View>(R.id.iv_record_btn_voice).performClick()
                surveyStep = 37
            }
            // The voice recorder: a take stopped after a second, redone, the second stopped after two seconds and submitted.
            surveyStep in 37..42 && sectionId == "section-5" -> {
                val sheet = (ShadowDialog.getLatestDialog() as? QuestionRecordDialog)?.takeIf { it.isShowing } ?: return
                fun tap(id: Int, what: String) {
                    println("[user] taps $what (voice recorder: \"${sheet.binding.tvStatus.text}\", ${sheet.binding.tvRecordSec.text})")
                    sheet.findViewById<View>(id).performClick()
                    surveyStep++
                }
                val recording = sheet.currentRecordingStatus == QuestionRecordDialog.RecordingStatus.recording
                if (recording && takeStart == 0L) takeStart = System.currentTimeMillis()
                when {
                    surveyStep == 37 || surveyStep == 40 -> tap(R.id.iv_record_btn, "record").also { takeStart = 0 }
                    (surveyStep == 38 || surveyStep == 41) && recording && System.currentTimeMillis() - takeStart > (surveyStep - 37) * 700 -> tap(R.id.iv_stop_record, "stop")
                    surveyStep == 39 && sheet.binding.tvSubmit.isEnabled -> tap(R.id.iv_refresh_btn, "redo")
                    surveyStep == 42 && sheet.binding.tvSubmit.isEnabled -> tap(R.id.tv_submit, "submit")
                }
            }
            surveyStep == 43 && SurveyDataManager.getSurveyQuestionWithId("q-voice")?.answers != null -> {
                println("[screen] q-voice answered: ${SurveyDataManager.getSurveyQuestionWithId("q-voice")?.answers}, " +
                    "shows ${holder("q-voice").findViewById<TextView>(R.id.tv_record_sec).text} \"${holder("q-voice").findViewById<TextView>(R.id.tv_status).text}\"")
                confirm()
                surveyStep = 44
            }
            surveyStep == 12 && sectionId == "section-4" -> {
                header()
                // The wheel: the user turns it one step down (Robolectric's NumberPicker only keeps the listener; the turn calls it).
                val wheel = descendants(holder("q-platform")).filterIsInstance<NumberPicker>().first()
                println("[screen] q-platform's wheel stands on \"${wheel.displayedValues[wheel.value]}\"; [user] turns it to \"${wheel.displayedValues[wheel.value + 1]}\"")
                wheel.value++
                shadowOf(wheel).onValueChangeListener.onValueChange(wheel, wheel.value - 1, wheel.value)
                println("[screen] q-platform answer: ${holder("q-platform").findViewById<TextView>(R.id.tv_answer).text}")
                // Autocomplete: a name not in the list is wiped when the field is left; then two picked from the suggestions.
                val fields = descendants(holder("q-country")).filterIsInstance<InputField>().map { it.autoCompleteTextField }.toList()
                fun suggest(i: Int, typed: String, pick: Boolean) = fields[i].run {
                    println("[user] taps field ${i + 1} and types \"$typed\" (q-country)")
                    requestFocus()
                    setText(typed)
                    Thread.sleep(100)
                    shadowOf(Looper.getMainLooper()).idle()
                    val shown = (0 until adapter.count).map { adapter.getItem(it) as String }
                    if (pick) println("[screen] suggests $shown; [user] picks \"${shown.first()}\"").also { setText(shown.first()) }
                }
                suggest(0, "Narnia", false)
                fields[1].requestFocus()
                println("[screen] field 1 left: \"${fields[0].text}\", error \"${fields[0].error}\"")
                suggest(0, "Ja", true)
                suggest(1, "Kor", true)
                println("[user] taps answer on the grid (g-solo)")
                holder("g-solo").findViewById<View>(R.id.btn_open_grid_answer).performClick()
                surveyStep = 13
            }
            // The grid screen (request 4997): the first time only "With friends" is answered, so submit stays hidden and
            // the user closes it; confirming the section, the screen goes to the grid (its guide red); the user opens it
            // again and answers both rows.
            (surveyStep == 13 || surveyStep == 15) && sectionId == "section-4" -> {
                val started = shadowOf(screen).nextStartedActivityForResult ?: return
                val grid = Robolectric.buildActivity(MtkGridQuestionScrollActivity::class.java, started.intent).setup().get()
                val rows = grid.findViewById<ViewGroup>(R.id.ll_main_container)
                val submit = grid.findViewById<View>(R.id.btn_submit)
                fun tick(row: Int, column: Int) = descendants(rows.getChildAt(row)).filterIsInstance<CompoundButton>().elementAt(column).run {
                    println("[user] ticks \"$tag\" for \"${(((rows.getChildAt(row) as ViewGroup).getChildAt(0)) as TextView).text}\" (grid, request ${started.requestCode})")
                    performClick()
                }
                println("[screen] grid rows: " + (0 until rows.childCount).joinToString { r -> descendants(rows.getChildAt(r)).filterIsInstance<CompoundButton>().joinToString("", "${(((rows.getChildAt(r) as ViewGroup).getChildAt(0)) as TextView).text} ") { if (it.isChecked) "[x]" else "[ ]" } })
                if (surveyStep == 15) tick(0, 2)
                tick(1, 1)
                val shown = submit.visibility == View.VISIBLE
                println("[screen] grid's submit shown: $shown; [user] ${if (shown) "taps it" else "closes the grid"}")
                if (shown) submit.performClick()
                else descendants(grid.window.decorView).filterIsInstance<ImageView>().first { it.hasOnClickListeners() }.performClick()
                shadowOf(screen).receiveResult(started.intent, shadowOf(grid).resultCode, shadowOf(grid).resultIntent)
                println("[screen] g-solo: ${SurveyDataManager.getSurveyQuestionWithId("g-solo")?.gridAnswers}, button \"${holder("g-solo").findViewById<TextView>(R.id.btn_open_grid_answer).text}\"")
                if (surveyStep == 15) {
                    // The info question and its attached image, tapped to see it whole.
                    val info = holder("q-map")
                    println("[screen] ${info.findViewById<TextView>(R.id.tv_question_num).text}: \"${info.findViewById<TextView>(R.id.tv_question_title).text}\"; [user] taps its image")
                    val image = info.findViewById<View>(R.id.attached_image_view).findViewById<View>(R.id.image_view)
                    // the image opens only once its load has ended
                    val loaded = System.currentTimeMillis() + 10_000
                    while (!image.hasOnClickListeners() && System.currentTimeMillis() < loaded) {
                        shadowOf(Looper.getMainLooper()).idle()
                        Thread.sleep(10)
                    }
                    image.performClick()
                    val viewer = Robolectric.buildActivity(MTKImageActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
                    val page = descendants(viewer.window.decorView).filterIsInstance<WebView>().first()
                    println("[screen] ${viewer.javaClass.simpleName} shows: ${Regex("<img src=\"([^\"]*)\"").find(shadowOf(page).lastLoadDataWithBaseURL.data)?.groupValues?.get(1)}; [user] taps it")
                    page.performClick()
                    println("[screen] image viewer closed: ${viewer.isFinishing}")
                }
                confirm()
                surveyStep = if (surveyStep == 13) 14 else 30
            }
            surveyStep == 14 && sectionId == "section-4" -> {
                val guide = holder("g-solo").findViewById<TextView>(R.id.tv_question_guide_description)
                println("[screen] grid left unanswered: \"${guide.text}\" (${if (guide.currentTextColor == screen.getColor(R.color.mtk_common_baseRedColor)) "red" else "not red"}); [user] taps answer again")
                holder("g-solo").findViewById<View>(R.id.btn_open_grid_answer).performClick()
                surveyStep = 15
            }
        }
    }

    // --- Run "interview": the interview questions the game opened (each a survey screen), answered by the user.
    private var interviewStep = 0

    /**
     * interview: the first question (open end, required): left empty, its confirm stays disabled and
     * the validator marks it; the user types an answer and confirms; the second (a choice): the user picks
     * "Yes" and confirms. Each screen's result goes back to the game.
     */
    private fun interviewUser(activity: Activity) {
        val screen = openSurveyScreen(activity) ?: return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val question = SurveyDataManager.dataObjects.orEmpty().filterIsInstance<KmmSurveyQuestion>().singleOrNull()
            ?.takeIf { it.objectId == surveyStarted!!.intent.getStringExtra("EXTRA_SURVEYQUESTION_ID") } ?: return
        val views = descendants(screen.window.decorView).toList()
        fun confirm() {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val button = screen.findViewById<View>(R.id.confirm_button)
            println("[user] taps confirm (enabled=${button.isEnabled})")
            button.performClick()
        }
        when {
            // The user reads it once the screen shows it (its guide bound).
            interviewStep == 0 && question.objectId == "iq-boss" && views.any { it.id == R.id.tv_question_guide_description } -> {
                println("[screen] interview question: ${question.question?.text}")
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                println("[user] leaves it empty: confirm is ${if (screen.findViewById<View>(R.id.confirm_button).isEnabled) "enabled" else "disabled"}")
                interviewStep = 1
            }
            interviewStep == 1 -> {
                val guide = views.filterIsInstance<TextView>().first { it.id == R.id.tv_question_guide_description }
                println("[screen] question left empty: \"${guide.text}\" (${if (guide.currentTextColor == screen.getColor(R.color.mtk_common_baseRedColor)) "red" else "not red"})")
                println("[user] taps the answer field and types \"The golem's second phase\"")
                val field = views.filterIsInstance<MTKExpandingEditText>().first()
                field.binding.baseLayout.performClick()
                field.editText.setText("The golem's second phase")
                confirm()
                interviewStep = 2
            }
            interviewStep == 2 && question.objectId == "iq-again" -> {
                println("[screen] interview question: ${question.question?.text}")
                println("[user] picks \"Yes\"")
                views.filterIsInstance<ChoiceBoxView>().first { it.textString == "Yes" }.binding.root.performClick()
                confirm()
                interviewStep = 3
            }
        }
    }

    /** A photo of the device's gallery (a PNG the run writes; the second the larger, in two parts), as the media store gives it. */
    private fun galleryPhoto(n: Int): Uri {
        if (MediaStoreProvider.files.isEmpty()) Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val side = if (n == 1) 400 else 1400
        val image = BufferedImage(side, side, BufferedImage.TYPE_INT_RGB)
        val random = java.util.Random(n.toLong())
        for (x in 0 until side) for (y in 0 until side) image.setRGB(x, y, random.nextInt(0x1000000))
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "IMG_000$n.png").also { ImageIO.write(image, "png", it) }
        MediaStoreProvider.files.add(file)
        // Its bytes as the media store's file (a descriptor of the device's is closed in a way this JVM doesn't open to Robolectric).
        return Uri.parse("content://${MediaStore.AUTHORITY}/external/images/media/${MediaStoreProvider.files.size - 1}")
            .also { shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(it) { file.inputStream() } }
    }

    /** The device's media store, as far as the picker's answer is read: each photo by its number, its type and file path. */
    class MediaStoreProvider : ContentProvider() {
        companion object { val files = mutableListOf<File>() }
        private fun file(uri: Uri) = files[uri.lastPathSegment!!.toInt()]
        override fun onCreate() = true
        override fun getType(uri: Uri) = "image/png"
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(file(uri).path)) }
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /** The text of the alert that shows on top, if one does (a screen may have opened under it since). */
    private fun shownAlert(): TextView? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.alert_text_contents) != null }?.findViewById(R.id.alert_text_contents)

    /** The screen of the dialog tagged so, while the user can see it: added and not being removed, in an activity that is not finishing. */
    private fun shownDialog(activity: Activity, tag: String): View? {
        val fragment = activity.fragmentManager.findFragmentByTag(tag) as? DialogFragment ?: return null
        if (fragment.dialog?.isShowing != true) return null
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        if (!fragment.isAdded || fragment.isRemoving || activity.isFinishing || fragment.dialog?.isShowing != true) return null
        return fragment.dialog?.window?.decorView
    }

    companion object {
        const val PHONE_NUMBER = "+82 10-2345-6789"
        /** primaryplatform: the Naver accounts that are also a console platform's (type, user id). */
        val CONSOLE_ACCOUNTS = mapOf("alice@naver.com" to ("steam" to "76561190000000001"), "bob@naver.com" to ("psn" to "psn-bob-7"))
        /** arena2fa: the accounts with an authenticator app and the secret each app holds. */
        val AUTHENTICATORS = mapOf("carol@example.com" to "carol-authenticator-secret", "dave@example.com" to "dave-authenticator-secret")

        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(ExampleRun::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
