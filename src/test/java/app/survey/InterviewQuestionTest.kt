package app.survey

import android.app.Activity
import app.model.ScrollType
import app.model.SystemType
import app.network.AppTestNetwork
import app.network.SdkState
import app.network.SurveyDataManager
import app.network.SurveyManager
import com.callalin.platform.ui.R
import io.lorralor.sdk.taltenix.ui.MTKTalteNixActivity
import app.network.CloudCalls
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.NPAccount
import model.KmmSurveyQuestion
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.PlatformServer
import testutil.awaitUntil
import testutil.startedActivity

/** The interview single question: fetched for the signed-in tester, answered, its answer given back as the screen's result. */
@RunWith(RobolectricTestRunner::class)
class InterviewQuestionTest {
    private val server = PlatformServer().start()

    @After
    fun stop() {
        SurveyDataManager.resetSurveyData()
        SurveyManager.reset()
        SdkState.resetData()
        SdkState.campaignId = null
        SdkState.systemType = SystemType.APP
        server.stop()
    }

    @Test
    fun theQuestionIsFetchedAndItsAnswerReturned() {
        val context = startedActivity()
        NPAccount.getInstance(context)
        SdkState.setAppTestUserCode(context, "tester-7")
        SdkState.initAppTestServerWith(context, "project-1", "http://127.0.0.1:18480/lorralor", true, false)
        var loggedIn = false
        CloudCalls.scope.launch { AppTestNetwork.setLogin(AppTestNetwork.callLogIn(mapOf("os" to "android", "sid" to "s-1"), null)); loggedIn = true }
        awaitUntil { loggedIn }

        val intent = MTKTalteNixActivity.getIntent(context, "interview", surveyQuestionId = "iq-boss", scrollType = ScrollType.VERTICAL_SCROLL)
        val screen = Robolectric.buildActivity(MTKTalteNixActivity::class.java, intent).setup().get()
        // The question is answered once the screen shows it (its guide bound), as the user would.
        awaitUntil { shadowOf(android.os.Looper.getMainLooper()).idle(); screen.findViewById<android.view.View>(R.id.tv_question_guide_description) != null }
        val question = SurveyDataManager.dataObjects!!.single() as KmmSurveyQuestion
        SurveyDataManager.addAnswerToDataStore(question, listOf("The second phase"))
        screen.findViewById<android.view.View>(R.id.confirm_button).performClick()

        assertEquals(listOf("user-tester-7" to "iq-boss"), server.interview.asked)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(arrayListOf("The second phase"), shadowOf(screen).resultIntent.getSerializableExtra("interview_result_answer"))
    }
}
