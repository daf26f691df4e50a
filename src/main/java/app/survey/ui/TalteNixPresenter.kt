/*
 * Drives a survey screen. init copies the pack, question, participant and section ids and a scroll
 * type from the launching Intent. getSurveysQuestions then fetches either a survey section or a
 * single interview question, depending on packType. onClickConfirm either scrolls to the first
 * invalid question or submits answers through onFinished, which posts a parameter map and, on
 * success, resets question and scroll state before telling the view how to continue. Requests run
 * in coroutines, and success callbacks post view updates to the main thread. Errors show a
 * snackbar whose retry repeats the same call, so view must be assigned before any of these methods
 * run.
 */
package app.survey.ui

import android.app.Activity
import android.content.Intent
import app.cloud.KmmParseCloud
import app.cloud.SdkConfig
import app.cloud.SurveyDataManager
import app.cloud.SurveyValidator
import app.cloud.ThinkerDataManager
import app.kmm.util.SdkHelper
import app.survey.model.ScrollType
import io.lorralor.sdk.common.util.ViewUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import model.KmmSurveySection

class TalteNixPresenter : SurveyPresenter, CoroutineScope {

    private var section: KmmSurveySection? = null
    var packType: String? = null
    var packId: String? = null
    var singleQuestionId: String? = null
    var participantId: String? = null
    var surveySectionInProgress: String? = null
    var currentSectionId: String? = null
    var currentQuestionId: String? = null
    var currentScrollPosition: Int? = null
    lateinit var view : SurveyView
    var scrollType : ScrollType? = ScrollType.HORIZONTAL_PAGING

    /**
     * Each read builds a new Job, so launched coroutines share no parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + Job()

    override fun init(intent: Intent) {
        SurveyDataManager.run {
            section = this.getSection()
        }
        packType = intent.getStringExtra("packType")
        singleQuestionId = intent.getStringExtra("EXTRA_SURVEYQUESTION_ID")
        participantId = intent.getStringExtra("EXTRA_PARTICIPANT_ID")
        packId = intent.getStringExtra("EXTRA_SURVEYPACK_ID")
        // 0 is passed to the mapping when the Intent lacks the extra.
        scrollType = SurveyDataManager.surveyScrollTypeForIntent(intent.getIntExtra("EXTRA_SCROLL_TYPE", 0))
        surveySectionInProgress = intent.getStringExtra("EXTRA_SURVEY_SECTION_ID_IN_PROGRESS")
    }

    override fun onClickConfirm() {
        val invalidQuestions = SurveyValidator.invalidQuestionObjects()
        // Null when the validator returns null or an empty list; otherwise the first invalid
        // question.
        val question = invalidQuestions?.let {
            if (it.isEmpty()) {
                null
            } else {
                it.first()
            }
        }
        // A non-null index scrolls the view and skips submission, since apply returns that
        // non-null Int. The elvis branch runs only when no index exists: interview packs hand
        // answers to the view, and other packs submit with the next section id.
        question?.indexInDataObjects?.toInt()?.apply {
            view.scrollToPosition(this)
        } ?: if (packType == "interview") {
            // Only the first value of the answers map is used; an empty map means nothing happens.
            val answers = SurveyDataManager.getFinalAnswersFromQuestionObjects().values.toList().firstOrNull()
            if (answers != null) {
                view.finishInterviewQuestion(answers)
            }
        } else {
            onFinished(SurveyDataManager.getNextSectionId())
        }
    }

    override fun getSurveysQuestions(sectionId: String?) {
        // Any other packType, including null, makes no request.
        when (packType) {
            "profile", "inapp", "survey", "preSurvey", "postSurvey", "screener" -> {
                // The id falls back to an empty string when no user id is set.
                val params = hashMapOf<String, Any?>(
                    Pair("id", SdkConfig.myUserId ?: "")
                )
                packId?.apply {
                    params["packId"] = this
                }
                participantId?.apply {
                    params["participantId"] = this
                }
                // An explicit sectionId wins; surveySectionInProgress is used only when sectionId
                // is null.
                sectionId?.apply {
                    params["sectionId"] = this
                } ?: surveySectionInProgress?.apply {
                    params["sectionId"] = this
                }

                launch {
                    SurveyDataManager.getSurveySection(params, null) { error ->
                        error?.apply {
                            SdkHelper.showErrorSnackBar(view as Activity, error, true) {
                                // Retry passes the same sectionId, so the map is rebuilt from the
                                // current fields.
                                getSurveysQuestions(sectionId)
                            }
                        } ?: run {
                            // This becomes the sectionId that onFinished later sends.
                            currentSectionId = SurveyDataManager.getSection()?.objectId
                            ViewUtils.runOnMainThread {
                                view.initViewAndStartSurvey()
                            }
                        }
                    }
                }
            }
            "interview" -> {
                val params = hashMapOf<String, Any?>()
                // Only request the question when both the user and the question are known
                Pair(SdkConfig.myUserId, singleQuestionId).run {
                    // When either id is null, neither the request nor any view callback happens.
                    if (first !== null && second !== null) {
                        params["id"] = first
                        params["objectId"] = second
                        launch {
                            // The result value is discarded; on success the view is only told to
                            // start.
                            KmmParseCloud.getSingleInterviewQuestion(params) { _, error ->
                                error?.apply {
                                    SdkHelper.showErrorSnackBar(view as Activity, this, true) {
                                        getSurveysQuestions(sectionId)
                                    }
                                } ?: run {
                                    ViewUtils.runOnMainThread {
                                        view.initViewAndStartSurvey()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun onFinished(nextSectionId: String?) {
        val params = hashMapOf<String, Any?>()
        packId?.apply {
            params["packId"] = this
        }
        // The device value is always "aos".
        params["device"] = "aos"
        currentSectionId?.apply {
            params["sectionId"] = this
        }
        params["answers"] = SurveyDataManager.getFinalAnswersFromQuestionObjects()
        participantId?.apply {
            params["participantId"] = this
            // campaignId is added only when a participant id exists and a campaign with an
            // objectId is found for it.
            ThinkerDataManager.getCampaignObject(this)?.objectId?.apply {
                params["campaignId"] = this
            }
        }
        nextSectionId?.apply {
            params["nextSectionId"] = this
        }

        // The indicator is shown before the request, and this method hides it only on error.
        view?.showLoadingIndicator()
        launch {
            SurveyDataManager.surveySectionCompletion(params, null) { data, error ->
                error?.apply {
                    view?.hideLoadingIndicator()
                    SdkHelper.showErrorSnackBar(view as Activity, this, true) {
                        // Retry resubmits with the same nextSectionId and rebuilds the map from
                        // the current answers.
                        onFinished(nextSectionId)
                    }
                } ?: run {
                    ViewUtils.runOnMainThread {
                        // Section, question and scroll state are reset on the main thread before
                        // the view is told what to do next.
                        currentSectionId = SurveyDataManager.getSection()?.objectId
                        currentQuestionId = null
                        currentScrollPosition = null
                        data?.run {
                            // isFinished chooses between closing the section with data.objectId,
                            // which throws if null, and restarting the survey view.
                            if (isFinished) {
                                view.finishSectionSurveys(data.objectId!!)
                            } else {
                                view.initViewAndStartSurvey()
                            }
                        } ?: run {
                            // A success callback with null data is still reported to the view as
                            // an error.
                            view?.finishSurveyWithError(Throwable("not completed"))
                        }
                    }
                }
            }
        }
    }
}
