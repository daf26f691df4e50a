package app.network

import app.cloud.ActionHandler
import app.model.AuthMethod
import app.model.SystemType
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.NPAccount
import model.AppTestEvent
import model.Feedback
import model.LogModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.PlatformServer
import testutil.awaitUntil
import testutil.startedActivity
import java.util.concurrent.CopyOnWriteArrayList

/** An app-test host: the tester logs in, its client codes bookmark and ask, two events, a quick feedback with two files. */
@RunWith(RobolectricTestRunner::class)
class AppTestNetworkTest {
    private val server = PlatformServer().start()

    @After
    fun stop() {
        server.stop()
        SurveyEventManager.setActionHandler(NoOpActionHandler)
        SurveyEventManager.setNXLogEvents(null)
        SurveyManager.reset()
        SdkState.resetData()
        SdkState.campaignId = null
        SdkState.systemType = SystemType.APP
        SurveyManager.authMethod = AuthMethod.USER_CODE
    }

    @Test
    fun aTesterLogsInAndItsCallsReachTheServer() {
        val activity = startedActivity()
        NPAccount.getInstance(activity)
        SdkState.setAppTestUserCode(activity, "tester-7")
        SdkState.initAppTestServerWith(activity, "project-1", "http://127.0.0.1:18480/lorralor")
        val surveys = CopyOnWriteArrayList<String>()
        SurveyEventManager.setActionHandler(object : ActionHandler {
            override val sessionId = "sid-1"
            override fun onSurvey(event: AppTestEvent) { surveys.add(event.id) }
        })
        val packs = CopyOnWriteArrayList<String>()
        var done = false
        CloudCalls.scope.launch {
            AppTestNetwork.setLogin(AppTestNetwork.callLogIn(mapOf("os" to "android"), null))
            for (name in listOf("level_up", "shop_open")) {
                AppTestNetwork.callEvent(null, mapOf("eventName" to name, "sid" to "sid-1")) { event, pack, _ -> packs.add("$event:${(pack as? model.SurveyPack)?.objectId}") }
            }
            QuickFeedbackApi.postQuickFeedback(Feedback("feedback-1", "The boss froze"), "sid-1", listOf(ByteArray(10), ByteArray(20))) { done = true }
        }
        awaitUntil { done }
        SurveyEventManager.handleClientCode("boss_defeated")
        SurveyEventManager.handleClientCode("tutorial_done")
        awaitUntil { server.appTest.calls.any { it.first == "/bookmark" } }

        assertEquals("user-tester-7", SdkState.userId)
        assertEquals(listOf("level_up:pack-project-1-level", "shop_open:null"), packs)
        assertEquals(listOf("question-project-1-tutorial"), surveys)
        val feedback = server.appTest.calls.single { it.first == "/quickFeedback" }.second
        assertEquals(2, feedback.getAsJsonArray("uploadInfoList").size())
        assertEquals("bookmark-project-1-boss", server.appTest.calls.single { it.first == "/bookmark" }.second.get("eventId").asString)
    }

    @Test
    fun theProjectsSettingsAndTriggersReachTheApp() {
        val activity = startedActivity()
        NPAccount.getInstance(activity)
        SdkState.setAppTestUserCode(activity, "tester-8")
        SdkState.initAppTestServerWith(activity, "project-2", "http://127.0.0.1:18480/lorralor")
        SurveyManager.authMethod = AuthMethod.NEXON_ID
        val surveys = CopyOnWriteArrayList<String>()
        SurveyEventManager.setActionHandler(object : ActionHandler {
            override val sessionId = "sid-2"
            override fun onSurvey(event: AppTestEvent) { surveys.add(event.id) }
        })
        var triggers: List<AppTestEvent>? = null
        CloudCalls.scope.launch {
            AppTestNetwork.callGetInitialSettingInfo(emptyMap(), null)
            triggers = AppTestNetwork.callGetEventTriggers()
        }
        awaitUntil { triggers != null }
        // the app's tutorial log runs the trigger it satisfies
        triggers!!.filter { it.isSatisfied(LogModel("mtk_client_code_tutorial_done", "{}")) }.forEach(SurveyEventManager::runEvent)

        assertEquals(AuthMethod.USER_CODE, SurveyManager.authMethod)
        assertEquals(listOf("question-project-2-tutorial"), surveys)
    }
}
