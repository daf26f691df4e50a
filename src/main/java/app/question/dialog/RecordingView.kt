/*
 * Declares what a recording dialog exposes to the code driving it. This covers the question id,
 * the audio file path and duration, and the time limit. It also holds the current recording
 * status, plus commands to show, hide, enable or disable controls and to start or stop audio
 * recording and playback.
 */
package app.question.dialog

import android.content.Context

interface RecordingView {

    fun getAudioFilePath(): String?
    val currentQuestionId: String?
    fun getDuration(): Double
    val maxRecordingTimeInMilis: Int
    val viewContext: Context

    /**
     * The status lives in the view: setCurrentStatus replaces it and currentRecordingStatus reads
     * it back.
     */
    val currentRecordingStatus: QuestionRecordDialog.RecordingStatus
    fun setCurrentStatus(status: QuestionRecordDialog.RecordingStatus)

    fun audioFileExist(): Boolean

    fun cancelRecording()
    fun dismissDialog()

    fun enableSubmit(condition: Boolean)
    fun disableAction()

    fun hideRecordBtn()
    fun hideRecordProgressbar()
    fun hideRecordSec()
    fun hideRefreshBtn()
    fun hideStartAudioBtn()
    fun hideStopBtn()
    fun hideSubmitBtn()

    fun initAndStartAudioPlayer(audioFilePath: String?)
    fun initAndStartAudioRecorder()
    fun initRecordProgressbar(currentMils: Int)
    /**
     * All arguments are nullable, so implementations must handle a missing object id, path,
     * transcription or duration.
     */
    fun onRecorded(objectId: String?, path: String?, transcription: String?, duration: Double?)
    fun refreshTranscribe()

    fun removeAudioFile()

    fun setEnableStopRecordBtn(condition: Boolean)
    fun setEnabledRefreshRecordBtn(condition: Boolean)

    fun setRecordProgressbar(currentMils: Int)
    fun setRecordSec(sec: String?)
    fun setRecordSecBackground(drawable: Int)
    fun showRecordBtn()
    fun showRecordProgressbar()
    fun showRecordSec()
    fun showRefreshBtn()
    fun showStartAudioBtn()
    fun showStopBtn()
    fun showSubmitProgress()

    fun stopAudioPlayer()
    fun stopAudioRecorder()

}
