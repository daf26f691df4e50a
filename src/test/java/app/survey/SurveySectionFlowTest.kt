package app.survey

import android.content.Context
import android.content.Intent
import app.model.ScrollType
import app.network.SurveyDataManager
import com.callalin.core.requestpostman.result.NXToyResult
import io.lorralor.sdk.taltenix.ui.MTKTalteNixActivity
import model.KmmSurveyPack
import model.KmmSurveySection
import model.LocalizedStrings
import app.survey.ui.SurveyView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.PlatformServer
import testutil.awaitResult
import testutil.awaitUntil
import testutil.initialized
import testutil.signInWithSurveyModule
import testutil.startedActivity
import java.util.concurrent.CopyOnWriteArrayList

/** The survey screen's presenter: sections fetched, answers completed section by section, one step back, the pack finished. */
@RunWith(RobolectricTestRunner::class)
class SurveySectionFlowTest {
    private val server = PlatformServer(lorralorServices = setOf("1000")).start()

    @After
    fun stop() {
        SurveyDataManager.resetSurveyData()
        server.stop()
    }

    @Test
    fun sectionsAreCompletedInTurnAndGoingBackRefetchesTheFirst() {
        val activity = startedActivity()
        val account = initialized(activity)
        signInWithSurveyModule(activity)

        val calls = CopyOnWriteArrayList<String>()
        val presenter = SurveyPresenter()
        presenter.view = object : SurveyView {
            override val context: Context get() = activity
            override fun initViewAndStartSurvey() { calls.add("show ${SurveyDataManager.section?.objectId}") }
            override fun finish() {}
            override fun finishSectionSurveys(completionId: String?) { calls.add("finished $completionId") }
            override fun finishSurveyWithError(e: Throwable) { calls.add("error ${e.message}") }
            override fun finishInterviewQuestion(answer: List<Any?>) {}
            override fun showLoadingIndicator() {}
            override fun hideLoadingIndicator() {}
            override fun showConfirmButton() {}
            override fun hideConfirmButton() {}
            override fun updateSurveyProgress(rate: Int?) {}
            override fun scrollToPosition(idx: Int) { calls.add("scroll $idx") }
            override fun showUnexpectedErrorToast() {}
        }
        SurveyDataManager.setSurveyPack(KmmSurveyPack(allowPrev = true).apply { objectId = "pack-1" })
        presenter.init(MTKTalteNixActivity.getIntent(activity, "survey", surveyPackId = "pack-1", scrollType = ScrollType.VERTICAL_SCROLL))
        fun answer(vararg answers: Pair<String, List<Any>>) = answers.forEach { (id, a) ->
            SurveyDataManager.addAnswerToDataStore(SurveyDataManager.getSurveyQuestionWithId(id), a)
        }
        fun step(action: () -> Unit) { val n = calls.size; action(); awaitUntil { calls.size > n } }

        step { presenter.getSurveysQuestions(null) }
        answer("q-genre" to listOf("Puzzle"), "q-name" to listOf("Mina"))
        step { presenter.onClickConfirm() }                  // q-modes is left empty: the screen goes to it
        answer("q-modes" to listOf("Solo"))
        step { presenter.onClickConfirm() }
        step { presenter.onClickPrevSection() }
        answer("q-genre" to listOf("Action"), "q-modes" to listOf("None of these"), "q-name" to listOf("Mina"))
        step { presenter.onClickConfirm() }
        answer("q-hours" to listOf("2"), "q-fun" to listOf("4"))
        step { presenter.onClickConfirm() }
        answer("q-recommend" to listOf("8"), "q-mood" to listOf("4"), "q-rank" to listOf("Story", "Music", "Graphics"), "q-budget" to listOf(mapOf("prefix" to "Skins", "value" to 100)))
        step { presenter.onClickConfirm() }
        answer("q-platform" to listOf("PC"), "q-country" to listOf("Japan (JP)", ""))
        SurveyDataManager.addGridAnswersToDataStore(SurveyDataManager.getSurveyQuestionWithId("g-solo"), mapOf("g-solo" to listOf("Often"), "g-friends" to listOf("Never")))
        step { presenter.onClickConfirm() }

        answer("q-clip" to listOf("NO TRANSCRIPTION AVAILABLE", "recording-1", 2.0), "q-voice" to listOf("NO TRANSCRIPTION AVAILABLE", "recording-2", 2.8))
        step { presenter.onClickConfirm() }

        val completion = server.survey.completions.values.single()
        assertEquals(listOf("show section-1", "scroll 1", "show section-2", "show section-1", "show section-2", "show section-3", "show section-4", "show section-5", "finished ${completion.objectId}"), calls)
        assertEquals(true, completion.isFinished)
        assertEquals("""{"q-genre":["Action"],"q-modes":["None of these"],"q-name":["Mina"]}""", completion.answers["section-1"].toString())
        assertEquals("""{"q-hours":["2"],"q-fun":["4"]}""", completion.answers["section-2"].toString())
        assertEquals("""{"q-platform":["PC"],"q-country":["JP"],"g-solo":["Often"],"g-friends":["Never"]}""", completion.answers["section-4"].toString())

        awaitResult<NXToyResult> { done -> account.logout(activity) { done(it) } }
    }

    @Test
    fun aSectionShowsItsTitleAndDescriptionInTheDeviceLanguage() {
        val section = KmmSurveySection(title = "Genres", desc = "Pick one", localizedTitle = LocalizedStrings(en = "Your genres", ko = "장르"), localizedDesc = LocalizedStrings(en = "Pick the ones you play"))
        assertEquals(listOf("Your genres", "Pick the ones you play"), listOf(section.getLocalizedTitle(), section.getLocalizedDesc()))
        assertEquals(listOf("Genres", "Pick one"), KmmSurveySection(title = "Genres", desc = "Pick one").run { listOf(getLocalizedTitle(), getLocalizedDesc()) })
    }
}
