package app.network

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import app.input.ConfirmDialogFragment
import app.model.SystemType
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import model.KmmQuestion
import model.KmmRule
import model.Participant
import model.SurveyPack
import model.SurveyQuestion2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.PlatformServer
import server.SurveyServer
import testutil.awaitUntil
import kotlin.coroutines.suspendCoroutine

/** The validator's rules on a section's answers, and on whether a survey may be opened. */
@RunWith(RobolectricTestRunner::class)
class SurveyValidatorTest {
    private val server = PlatformServer().start()

    @After
    fun reset() {
        server.stop()
        SurveyDataManager.resetSurveyData()
        CampaignStore.resetData()
        SdkState.campaignId = null
        SdkState.systemType = SystemType.APP
    }

    private fun question(id: String, type: String, required: Boolean = true, mc: KmmRule? = null, openEnd: KmmRule? = null, answers: List<Any>? = null) =
        SurveyQuestion2(KmmQuestion(questionType = type, required = required, multipleChoiceRule = mc, openEndRule = openEnd).apply { objectId = id }, null)
            .also { it.answers = answers }

    @Test
    fun invalidQuestionsAreTheRequiredOnesUnansweredOrAgainstTheirRule() {
        val atLeastTwo = KmmRule(allowMultipleSelection = true, selectionRule = mapOf("at least" to 2), noneOfAbove = "None of these")
        val hours = KmmRule(numericMin = 0, numericMax = 24)
        SurveyDataManager.dataObjects = listOf(
            question("one-pick", "multipleChoice", mc = atLeastTwo, answers = listOf("Solo")),
            question("none-of-above", "multipleChoice", mc = atLeastTwo, answers = listOf("None of these")),
            question("two-picks", "multipleChoice", mc = atLeastTwo, answers = listOf("Solo", "PvP")),
            question("too-many-hours", "openEnd", openEnd = hours, answers = listOf("30")),
            question("hours", "openEnd", openEnd = hours, answers = listOf("2")),
            question("empty", "openEnd"),
            question("optional", "openEnd", required = false),
            question("info", "info"),
        )
        assertEquals(listOf("one-pick", "too-many-hours", "empty"), SurveyValidator.invalidQuestionObjects()!!.map { it.objectId })
        assertEquals(true, SurveyDataManager.isInvalidQuestionCheckMode)
    }

    @Test
    fun aSurveyWaitsForTheRequiredProfileThenOffersItsProgressOrARedo() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val activity = controller.setup().get()
        SdkState.initAppTestServerWith(activity, "project-1", "http://127.0.0.1:18480/lorralor")
        SdkState.userId = "user-tester-9"
        server.survey.completions["user-tester-9/pack-1"] = SurveyServer.Completion("completion-1", "user-tester-9", "pack-1").apply { nextSectionId = "section-2" }
        var participant: Participant? = null
        MainScope().launch { participant = suspendCoroutine { c -> launch { CampaignParticipantLoader("project-1", c) } } }
        awaitUntil { participant != null }
        val pack = CampaignStore.getSurveyItems(participant!!.objectId!!, false).single()
        CampaignStore.setProfileQuestionPacks(listOf(SurveyPack(packType = "profile", profilePackType = "Core Profile").apply { objectId = "profile-core" }), emptyList())
        // The answer, after the alert's message and the tap on its confirm button when one shows.
        fun ask(who: Participant, alerts: Boolean = true): String {
            val results = mutableListOf<String>()
            MainScope().launch { SurveyValidator.canProceedToSurvey(activity, pack, null, who, true) { open, wipe, section, _ -> results.add("$open $wipe $section") } }
            var alert: AlertDialog? = null
            if (alerts) awaitUntil {
                alert = activity.supportFragmentManager.fragments.filterIsInstance<ConfirmDialogFragment>().mapNotNull { it.dialog as? AlertDialog }.firstOrNull { it.isShowing }
                alert != null
            }
            val message = alert?.findViewById<android.widget.TextView>(android.R.id.message)?.text
            alert?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
            awaitUntil { results.isNotEmpty() }
            return listOfNotNull(message, results.single()).joinToString(": ")
        }

        assertEquals("false false null", ask(participant!!, alerts = false))
        awaitUntil { ShadowToast.getLatestToast() != null }
        assertEquals("Please complete your profile survey to take part.", ShadowToast.getTextOfLatestToast())
        CampaignStore.updateCompletedProfilePack("profile-core")
        assertEquals("Saved progress was found. Continue where you left off?: true false section-2", ask(participant!!))
        val finished = participant!!.copy(surveyCompleted = listOf("pack-1")).apply { objectId = participant!!.objectId }
        assertEquals("You have already completed this survey. Do you want to do it again?: true true null", ask(finished))
    }
}
