/*
 * Declares the contract between a recording screen and its logic: queries for the current
 * RecordingStatus, the video path, the camera side, the time limit, the question id and the
 * Context, and commands that show or hide controls, run the camera recorder, manage the video file
 * and report the finished take.
 */
package recorder

import android.content.Context

interface RecordView {
    fun getCurrentRecordingStatus(): RecordingStatus?
    fun getVideoFilePath(): String?
    fun isFrontCam(): Boolean
    fun getRecordingTimeInMilis(): Int?
    fun getQuestionId(): String?
    fun getViewContext(): Context?
    fun initRecordProgressbar()
    fun hideSubmitBtn()
    fun hideStartVideoBtn()
    fun showStartVideoBtn()
    fun hideRecordBtn()
    fun showRecordBtn()
    fun hideRecordSec()
    fun showRecordSec()
    fun hideStopRecordBtn()
    fun showStopRecordBtn()
    fun setRecordProgressbar(milis: Int)
    fun setRecordSec(value: String?)
    fun setRecordSecBackground(color: Int)
    fun setEnabledRefreshRecordBtn(isEnable: Boolean)
    fun setEnableStopRecordBtn(isEnable: Boolean)
    fun updateCurrentStatus(status: RecordingStatus?)
    fun startCameraRecorder(path: String?)
    fun stopCameraRecorder()
    fun removeVideoFile()
    fun videoFileExist(): Boolean
    fun enableSubmit(enable: Boolean)
    fun disableAction()
    fun showSubmitProgress()
    fun dismissDialog()
    fun buildRecorder()
    fun clearRecorder()
    fun setCamDirectionAlpha(float: Float)
    fun displayDirectTab(isFrontCam: Boolean)
    fun stopRecord()
    fun getDuration(path: String): Double
    fun getBase64String(path: String?): String?
    fun cancelRecording()
    /**
     * Receives the stored object's id, the file path, a transcription and a duration, any of which
     * may be null.
     */
    fun onRecorded(objectId: String?, path: String?, transcription: String?, duration: Double?)
    fun showCameraProgressbar()
    fun hideCameraProgressbar()
}
