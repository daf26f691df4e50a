package app.survey.ui

import android.content.Intent

/**
 * init receives the launching Intent; sectionId selects which section's questions are fetched (null:
 * the one the Intent names).
 */
interface SurveyPresenter {
    fun init(intent: Intent)
    fun onClickConfirm()
    fun getSurveysQuestions(sectionId: String?)
    fun onClickPrevSection()
}
