/*
 * Runs a survey screen: it loads question data for the current pack type, submits a section's
 * answers, steps back one section, and tells the view what to show after each step. init must run
 * first, because getSurveysQuestions and onFinished build their requests from the ids it reads out
 * of the intent. Requests run in coroutines and report back through callbacks. On success, view
 * updates are posted to the main thread. On failure, an error snackbar appears whose retry action
 * repeats the same call with the same argument. The loaded section itself lives in
 * SurveyDataManager, and this class keeps only ids and position state.
 */
package app.survey

import android.app.Activity
import android.content.Intent
import app.alerts.SnackBarUtils
import app.model.ScrollType
import app.network.CampaignStore
import app.network.CompletionService
import app.network.SdkState
import app.network.SurveyDataManager
import app.network.SurveyValidator
import app.survey.ui.SurveyView
import app.survey.ui.SurveyPresenter as SurveyPresenterContract
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import io.lorralor.sdk.common.util.ViewUtils
import model.SurveySection

class SurveyPresenter: SurveyPresenterContract, CoroutineScope {
    /**
     * The getter builds a new Job on every read, so each launch runs on Dispatchers.Default under
     * its own separate Job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + Job()

    /**
     * A snapshot of SurveyDataManager.section, taken in init and refreshed after stepping back;
     * the other flows read the manager's section directly.
     */
    private var section: SurveySection? = null

    var packType: String? = null
    var packId: String? = null
    var singleQuestionId: String? = null
    var participantId: String? = null
    /**
     * Used as the sectionId fallback when getSurveysQuestions is called with a null nextSectionId.
     */
    var surveySectionInProgress: String? = null // EXTRA_SURVEY_SECTION_ID_IN_PROGRESS
    var currentSectionId: String? = null
    var currentQuestionId: String? = null
    var currentScrollPosition: Int? = null
    /**
     * Holds horizontal paging until init replaces it with the value mapped from the intent's
     * scroll extra.
     */
    var scrollType: ScrollType? = ScrollType.HORIZONTAL_PAGING
    /**
     * Must be set before any callback fires; the error paths cast it to Activity for the snackbar.
     */
    lateinit var view: SurveyView

    override fun getSurveysQuestions(nextSectionId: String?) {
        // A null packType, or a type matching neither branch, sends no request and leaves the view
        // untouched.
        packType?.let {
            val param = HashMap<String, Any>()
            when (it) {
                "preSurvey", "survey", "screener", "profile", "inapp", "postSurvey" -> {
                    // Falls back to an empty string when no user id is known, so the "id" key is
                    // always present.
                    param["id"] = SdkState.getMyUserId() ?: ""
                    packId?.let { param["packId"] = it }
                    participantId?.let { param["participantId"] = it }
                    // An explicit nextSectionId wins; with null, the in-progress section is used;
                    // if both are null, no "sectionId" key is sent.
                    if (nextSectionId != null) param["sectionId"] = nextSectionId
                    else surveySectionInProgress?.let { param["sectionId"] = it }

                    launch {
                        SurveyDataManager.getSurveySection(param, null) { completionError ->
                            if (completionError != null) {
                                SnackBarUtils.showErrorSnackBar(
                                    view as Activity,
                                    completionError,
                                    true
                                ) { getSurveysQuestions(nextSectionId) }
                            } else {
                                // Records the loaded section's id so that onFinished reports
                                // answers against it.
                                currentSectionId = SurveyDataManager.section?.objectId
                                ViewUtils.runOnMainThread { view.initViewAndStartSurvey() }
                            }
                        }
                    }
                }

                "interview" -> {
                    val params: HashMap<String, Any?> = HashMap()
                    val p = Pair(SdkState.getMyUserId(), singleQuestionId)
                    // Both the user id and the question id are required; if either is missing,
                    // nothing is requested and no error is shown.
                    if (p.first != null && p.second != null) {
                        params["id"] = p.first!!
                        params["objectId"] = p.second!!
                        launch {
                            // Only the error is inspected; the returned question object is ignored
                            // here.
                            CompletionService.getSingleInterviewQuestion(params) { _, completionError ->
                                if (completionError != null) {
                                    SnackBarUtils.showErrorSnackBar(
                                        view as Activity,
                                        completionError,
                                        true
                                    ) { getSurveysQuestions(nextSectionId) }
                                } else {
                                    ViewUtils.runOnMainThread { view.initViewAndStartSurvey() }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun init(intent: Intent) {
        section = SurveyDataManager.section
        packType = intent.getStringExtra("packType")
        singleQuestionId = intent.getStringExtra("EXTRA_SURVEYQUESTION_ID")
        participantId = intent.getStringExtra("EXTRA_PARTICIPANT_ID")
        packId = intent.getStringExtra("EXTRA_SURVEYPACK_ID")
        scrollType = SurveyDataManager.surveyScrollTypeForIntent(intent.getIntExtra("EXTRA_SCROLL_TYPE", 0))
        surveySectionInProgress = intent.getStringExtra("EXTRA_SURVEY_SECTION_ID_IN_PROGRESS")
    }

    override fun onClickConfirm() {
        val invalidQuestionObjects = SurveyValidator.invalidQuestionObjects()
        // Only the first invalid question is considered.
        val obj = if (!invalidQuestionObjects.isNullOrEmpty()) invalidQuestionObjects.first() else null
        // Scrolls to the first invalid question and stops. An invalid question with a null index
        // does not block submission and falls through.
        if (obj != null && obj.indexInDataObjects != null) {
            view.scrollToPosition(obj.indexInDataObjects!!)
            return
        }

        if (packType == "interview") {
            // An interview submits only the first answer value; with no answers, nothing happens.
            val answer = SurveyDataManager.finalAnswersFromQuestionObjects.values.firstOrNull()
            if (answer != null) {
                view.finishInterviewQuestion(answer)
            }
        } else {
            // The next section id comes from the manager's loaded data, not from this presenter's
            // state.
            onFinished(SurveyDataManager.nextSectionId)
        }

    }

    override fun onClickPrevSection() {
        // Missing pack or section ids are sent as empty strings rather than omitted.
        val param: Map<String, Any> = mapOf(
            "packId" to (SurveyDataManager.currentSurveyPack?.objectId ?: ""),
            "currentSectionId" to (SurveyDataManager.section?.objectId ?: "")
        )

        launch {
            SurveyDataManager.getPrevSection(param, null) { completionError ->
                if (completionError != null) {
                    SnackBarUtils.showErrorSnackBar(
                        view as Activity,
                        completionError,
                        true
                    ) { onClickPrevSection() }
                } else {
                    // State is updated on the main thread just before the view is rebuilt, so the
                    // view sees the new section.
                    ViewUtils.runOnMainThread {
                        section = SurveyDataManager.section
                        currentSectionId = section?.objectId
                        view.initViewAndStartSurvey()
                    }
                }
            }
        }
    }

    /**
     * Builds the completion payload from the stored ids and the manager's final answers, then lets
     * the server's reply decide between finishing and loading the next section.
     */
    fun onFinished(nextSectionId: String?) {
        val param = HashMap<String, Any>()
        packId?.let { param["packId"] = it }
        param["device"] = "aos"
        currentSectionId?.let { param["sectionId"] = it }
        param["answers"] = SurveyDataManager.finalAnswersFromQuestionObjects
        participantId?.let { participantId ->
            param["participantId"] = participantId
            // "campaignId" is added only when a participant id exists and the store returns a
            // campaign object for it.
            val campaignId = CampaignStore.getCampaignObject(participantId)?.objectId
            campaignId?.let { param["campaignId"]= it }
        }
        if (nextSectionId != null) {
            param["nextSectionId"] = nextSectionId
        }
        // The loading indicator is hidden in the error branch below before the retry snackbar is
        // shown.
        view.showLoadingIndicator()

        launch {
            SurveyDataManager.surveySectionCompletion(param, null) { completion, error ->
                if (error != null) {
                    view.hideLoadingIndicator()
                    SnackBarUtils.showErrorSnackBar(
                        view as Activity,
                        error,
                        true
                    ) { onFinished(nextSectionId) }
                } else {
                    ViewUtils.runOnMainThread {
                        // Clears the question and scroll position so the next section starts from
                        // its beginning.
                        currentSectionId = SurveyDataManager.section?.objectId
                        currentQuestionId = null
                        currentScrollPosition = null
                        // If the reply is finished, the view is closed with the completion's
                        // objectId; if not finished, the view is rebuilt for the next section; if
                        // there is no reply object, the view ends with a "not completed" error.
                        completion?.let { completion ->
                            if (completion.isFinished) view.finishSectionSurveys(completion.objectId!!)
                            else {
                                view.initViewAndStartSurvey()
                            }
                        } ?: view.finishSurveyWithError(Throwable("not completed"))
                    }
                }
            }
        }
    }

}
