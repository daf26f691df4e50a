package app.survey

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.ScrollType
import app.network.SurveyDataManager
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.R
import io.lorralor.sdk.taltenix.ui.MTKTalteNixActivity
import io.lorralor.sdk.taltenix.ui.grid.MtkGridQuestionScrollActivity
import model.KmmSurveyPack
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.PlatformServer
import testutil.awaitResult
import testutil.awaitUntil
import testutil.initialized
import testutil.signInWithSurveyModule
import testutil.startedActivity

/** The grid question on the survey screen: its answer screen opened for request 4997, ticked, its result back on the screen's list. */
@RunWith(RobolectricTestRunner::class)
class GridQuestionTest {
    private val server = PlatformServer(lorralorServices = setOf("1000")).start()

    @After
    fun stop() {
        SurveyDataManager.resetSurveyData()
        server.stop()
    }

    @Test
    fun theGridsAnswersComeBackToTheScreen() {
        val activity = startedActivity()
        val account = initialized(activity)
        signInWithSurveyModule(activity)
        SurveyDataManager.setSurveyPack(KmmSurveyPack(allowPrev = true).apply { objectId = "pack-1" })
        val intent = MTKTalteNixActivity.getIntent(activity, "survey", surveyPackId = "pack-1", sectionIdInProgress = "section-4", scrollType = ScrollType.VERTICAL_SCROLL)
        val screen = Robolectric.buildActivity(MTKTalteNixActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_cell_list)
        fun gridHolder(): View? {
            shadowOf(Looper.getMainLooper()).idle()
            val position = SurveyDataManager.getSurveyQuestionWithId("g-solo")?.indexInDataObjects?.plus(1) ?: return null
            list.scrollToPosition(position)
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return list.findViewHolderForAdapterPosition(position)?.itemView
        }
        awaitUntil { gridHolder() != null }
        gridHolder()!!.findViewById<View>(R.id.btn_open_grid_answer).performClick()

        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(4997, started.requestCode)
        val grid = Robolectric.buildActivity(MtkGridQuestionScrollActivity::class.java, started.intent).setup().get()
        val rows = grid.findViewById<ViewGroup>(R.id.ll_main_container)
        fun cell(row: Int, column: Int) = (((rows.getChildAt(row) as ViewGroup).getChildAt(column + 1) as ViewGroup).getChildAt(0) as CompoundButton)
        cell(0, 2).performClick()
        cell(1, 0).performClick()
        grid.findViewById<View>(R.id.btn_submit).performClick()
        shadowOf(screen).receiveResult(started.intent, shadowOf(grid).resultCode, shadowOf(grid).resultIntent)

        assertEquals(Activity.RESULT_OK, shadowOf(grid).resultCode)
        assertEquals(mapOf("g-solo" to listOf("Often"), "g-friends" to listOf("Never")), SurveyDataManager.getSurveyQuestionWithId("g-friends")?.gridAnswers)
        assertEquals(screen.getString(R.string.common_text_tap_to_answer_again), gridHolder()!!.findViewById<TextView>(R.id.btn_open_grid_answer).text.toString())

        awaitResult<NXToyResult> { done -> account.logout(activity) { done(it) } }
    }
}
