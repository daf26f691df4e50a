package com.callalin.example

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.cloud.ActionHandler
import app.network.AppTestNetwork
import app.network.ByouInvitationManager
import app.network.CampaignParticipantLoader
import app.network.CampaignStore
import app.network.QuickFeedbackApi
import app.network.SdkState
import app.network.SurveyEventManager
import app.network.SurveyManager
import app.network.SurveyValidator
import app.prefs.SessionManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import model.AppTestEvent
import model.Feedback
import model.KmmInvitedUser
import model.Participant
import model.SurveyPack
import kotlin.coroutines.suspendCoroutine

/**
 * apptest: the screen of an app under test that embeds the survey module's app-test API (no toy
 * sign-in): the tester's code and the project's server, its login, its settings, triggers and
 * reports (logs, a capture and its details, an answer, its device, a ping), two events, the client codes
 * the app reports, a quick feedback with two files, the invitation the tester got, and the project's
 * survey, which the app asks the module whether it may open.
 */
class AppTestActivity : AppCompatActivity() {
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SdkState.setAppTestUserCode(this, TESTER)
        SdkState.initAppTestServerWith(this, PROJECT, "http://127.0.0.1:18480/lorralor", true, false)
        val sid = SessionManager.sessionId
        SurveyEventManager.setActionHandler(object : ActionHandler {
            override val sessionId = sid
            override fun onSurvey(event: AppTestEvent) = println("[example] app test: survey asked by ${event.eventName} (${event.id})")
        })
        scope.launch {
            val login = AppTestNetwork.callLogIn(mapOf("os" to "android", "sid" to sid), null)
            val problem = AppTestNetwork.setLogin(login)
            println("[example] app test: login ${problem ?: "ok"}: participant ${SurveyManager.loginData?.participantId}, user ${SdkState.userId}, session ${SurveyManager.loginData?.sessionCount}")
            val settings = AppTestNetwork.callGetInitialSettingInfo(mapOf("os" to "android"), null)
            println("[example] app test: initial settings $settings: auth method ${SurveyManager.authMethod}")
            AppTestNetwork.callGetEventTriggers(null) { events, error ->
                println("[example] app test: event triggers ${(events as? List<*>)?.map { (it as AppTestEvent).nxlogTypeName }}${error?.let { " error $it" } ?: ""}")
            }
            // The app's reports; its screenshot detail names a capture it never sent.
            val sent = { call: String -> { e: Throwable? -> println("[example] app test: $call ${e?.message ?: "ok"}") } }
            AppTestNetwork.callLog(null, mapOf("sid" to sid, "message" to "stage 3 loaded"), sent("log"))
            AppTestNetwork.callCustomLog(null, mapOf("sid" to sid, "name" to "fps", "value" to "58"), sent("custom log"))
            AppTestNetwork.callCapture(null, mapOf("sid" to sid, "captureId" to "capture-1"), sent("capture"))
            AppTestNetwork.callCaptureDetail(null, mapOf("captureId" to "capture-1", "scene" to "boss room"), sent("capture detail"))
            AppTestNetwork.callScreenShotDetail(null, mapOf("captureId" to "capture-2", "scene" to "shop"), sent("screenshot detail"))
            AppTestNetwork.callInAppAnswer(null, mapOf("sid" to sid, "questionId" to "q-1", "answer" to "4"), sent("in-app answer"))
            AppTestNetwork.callDeviceToken(null, mapOf("token" to "fcm-token-7"), sent("device token"))
            AppTestNetwork.callAppTestUserAuthInfo("nexonId", "guid-7", sent("Nexon user info"))
            AppTestNetwork.callPing(sid).join()
            for (name in listOf("level_up", "shop_open")) {
                AppTestNetwork.callEvent(null, mapOf("eventName" to name, "sid" to sid)) { event, pack, error ->
                    println("[example] app test: event $event: survey pack ${(pack as? SurveyPack)?.let { "${it.objectId} \"${it.title}\"" }}${error?.let { " error $it" } ?: ""}")
                }
            }
            // The app reports its client codes: a bookmark event, a question event and one the project has none for.
            listOf("boss_defeated", "tutorial_done", "menu_open").forEach {
                println("[example] app test: client code $it")
                SurveyEventManager.handleClientCode(it)
            }
            val files = listOf("screenshot".toByteArray(), "game log: boss froze at 12:01".toByteArray())
            QuickFeedbackApi.postQuickFeedback(Feedback("feedback-1", "The boss froze"), sid, files) {
                println("[example] app test: quick feedback sent with ${files.size} files")
            }
            val invitation = ByouInvitationManager.startBYOUProcess(this@AppTestActivity, INVITATION, null, null, true)
            val invited = invitation["invitedUser"] as KmmInvitedUser?
            println("[example] app test: invitation ${invited?.objectId} ${invited?.status}")
            ByouInvitationManager.validateBYOUUser(this@AppTestActivity, null, null, invited, false) { success, _, _ ->
                println("[example] app test: invitation accepted: $success")
                scope.launch { openSurvey() }
            }
        }
    }

    /**
     * The project's survey: the app loads the tester's project details and asks the module whether
     * it may open the survey, first with the tester's core profile pack unfinished, then finished.
     */
    private suspend fun openSurvey() {
        val participant = suspendCoroutine<Participant?> { c -> scope.launch { CampaignParticipantLoader(PROJECT, c) } } ?: return finish()
        val pack = CampaignStore.getSurveyItems(participant.objectId!!, false).first()
        CampaignStore.setProfileQuestionPacks(listOf(SurveyPack(packType = "profile", profilePackType = "Core Profile").apply { objectId = "profile-core" }), emptyList())
        for (profileDone in listOf(false, true)) {
            if (profileDone) CampaignStore.updateCompletedProfilePack("profile-core").also { println("[example] app test: the tester finished the core profile pack") }
            SurveyValidator.canProceedToSurvey(this, pack, null, participant, true) { open, startOver, section, error ->
                println("[example] app test: may open ${pack.objectId} \"${pack.title}\": $open" + (if (open) " at ${section ?: "its start"}" + (if (startOver) ", progress wiped" else "") else "") + (error?.let { " error $it" } ?: ""))
                if (open) finish()
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        const val TESTER = "tester-7"
        const val PROJECT = "project-1"
        const val INVITATION = "invited-42"
    }
}
