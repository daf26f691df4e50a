/*
 * Declares what a survey screen must offer its presenter: a loading indicator, confirm button,
 * progress and scrolling, plus separate ways to finish with a completion id, collected answers or
 * an error.
 */
package app.survey.ui

import android.content.Context

interface SurveyView {
    val context: Context
    fun initViewAndStartSurvey()
    fun finish()
    fun finishSectionSurveys(completionId: String?)
    fun finishSurveyWithError(e: Throwable)
    fun finishInterviewQuestion(answer: List<Any?>)
    fun showLoadingIndicator()
    fun hideLoadingIndicator()
    fun showConfirmButton()
    fun hideConfirmButton()
    fun updateSurveyProgress(rate: Int?)
    fun scrollToPosition(idx: Int)
    fun showUnexpectedErrorToast()
}
