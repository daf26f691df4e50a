/*
 * Runs a video recording screen through RecordingView as a sequence of RecordingStatus values:
 * ready, then a three-second countdown on a background thread, then recording in a loop on that
 * thread until the time limit or a status change, then recorded. After recording, a poll waits for
 * the file before submit is enabled. onRefresh and onCancel reset or abandon a take and clear
 * awaitingVideoFile so that pending polls stop. attachView must come first, since the ?. view
 * calls do nothing while the view is null.
 */
package recording

import base.BasePresenter
import app.res.DrawableRes2 as AppDrawables
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.res.DrawableResources

class VideoRecordPresenter : BasePresenter(), RecordingController {
    /**
     * Main dispatcher plus its own Job, so the launch in onSubmit runs on the main thread.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    private var view: RecordingView? = null

    fun attachView(
        view: RecordingView?
    ) {
        this.view = view
    }

    fun init() {
        view?.updateCurrentStatus(RecordingStatus.ready)
        view?.buildRecorder()
        view?.setEnabledRefreshRecordBtn(false)
        view?.setEnableStopRecordBtn(false)
        view?.initRecordProgressbar()
    }

    /**
     * Ignores a request for the side already shown, any request outside ready, and any request
     * while a switch is running.
     */
    override fun camDirection(isFrontCam: Boolean) {
        if (view?.isFrontCam == isFrontCam) {
            return
        }
        if (view?.currentRecordingStatus != RecordingStatus.ready) {
            return
        }
        if (isCameraSwitching) {
            return
        }

        view?.showCameraProgressbar()
        view?.displayDirectTab(isFrontCam)
        view?.clearRecorder()
        isCameraSwitching = true
        view?.setCamDirectionAlpha(0.5f)
        // The recorder is torn down at once and rebuilt after a 2500 ms pause on a plain thread,
        // with controls dimmed to 0.5 until then.
        Thread {
            try {
                Thread.sleep(2500)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            view!!.buildRecorder()
            view!!.hideCameraProgressbar()
            isCameraSwitching = false
            view!!.setCamDirectionAlpha(1.0f)
        }.start()
    }

    private var isCameraSwitching: Boolean = false

    /**
     * Set by onCancel and read by the countdown thread, hence volatile; onClickRecord resets it
     * for each take.
     */
    @Volatile
    private var isCountdownCancelled: Boolean = false

    /**
     * Stays true only while onStopRecord's poll should go on and then enable submit; onCancel and
     * onRefresh clear it.
     */
    @Volatile
    private var awaitingVideoFile: Boolean = false

    override fun onCancel() {
        // Set first so that a running countdown exits without starting a recording.
        isCountdownCancelled = true
        if (view?.currentRecordingStatus == RecordingStatus.recording) {
            view?.stopRecord()
        }
        awaitingVideoFile = false
        view?.removeVideoFile()
        view?.dismissDialog()
        view?.cancelRecording()
    }

    override fun onClickRecord() {
        if (view?.currentRecordingStatus != RecordingStatus.ready) {
            return
        }
        view?.updateCurrentStatus(RecordingStatus.readyCount)
        view?.setCamDirectionAlpha(0.5f)
        view?.hideRecordBtn()
        view?.showRecordSec()
        view?.setRecordSecBackground(DrawableResources.bg_deep_sky_blue_oval)

        // This shows 3, 2 and 1 a second apart, then starts recording on this same background
        // thread unless the dialog was cancelled meanwhile.
        val stepValue = AtomicInteger(3)
        isCountdownCancelled = false
        Thread {
            while (stepValue.get() > 0 && !isCountdownCancelled) {
                view?.setRecordSec(stepValue.getAndDecrement().toString())
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            // Catches a cancel that arrives during the last one-second sleep.
            if (isCountdownCancelled) {
                return@Thread
            }
            onStartRecord()
        }.start()
    }

    /**
     * The calling thread is blocked for the whole recording; millsValue holds the milliseconds
     * elapsed since recording started.
     */
    override fun onStartRecord() {
        // The view is captured once, and from onClickRecord this loop runs on the countdown
        // thread.
        val view = view ?: return
        view.updateCurrentStatus(RecordingStatus.recording)
        view.setCamDirectionAlpha(0.5f)
        view.setEnabledRefreshRecordBtn(true)
        view.setEnableStopRecordBtn(true)
        view.setRecordSecBackground(AppDrawables.bluey_grey_two_circle_button)
        view.startCameraRecorder(this.view?.videoFilePath)
        view.initRecordProgressbar()
        var millsValue = 0
        val startedAt = System.currentTimeMillis()
        // A null limit counts as 0, so the loop is skipped and the check below does not match.
        while (millsValue < (view.recordingTimeInMilis ?: 0)) {
            if (view.currentRecordingStatus != RecordingStatus.recording) {
                break
            }
            try {
                Thread.sleep(1)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            // The label is the elapsed milliseconds divided by 1000 and floored, so 1500 shows "1s".
            view.setRecordSec("${floor(millsValue / 1000f).toInt()}s")
            view.setRecordProgressbar(millsValue)
            // Elapsed time comes from the clock rather than from counting 1 ms sleeps, and is
            // clamped to the limit: with a 30000 ms limit and 30012 ms elapsed it becomes 30000,
            // which ends the loop.
            millsValue = minOf((System.currentTimeMillis() - startedAt).toInt(), view.recordingTimeInMilis ?: 0)
        }
        // Only a run that reaches the limit stops itself; a break caused by a status change skips
        // this.
        if (millsValue == view.recordingTimeInMilis) {
            view.setRecordSec("${floor(millsValue / 1000f).toInt()}s")
            onStopRecord()
        }
    }

    override fun onStopRecord() {
        view?.updateCurrentStatus(RecordingStatus.recorded)
        view?.setCamDirectionAlpha(0.5f)
        // Wait until the recorded file is written before allowing submit
        awaitingVideoFile = true
        Thread {
            var exist = false
            // There is no retry limit; the thread polls until the file appears or the take is
            // cancelled or refreshed.
            while (!exist && awaitingVideoFile) {
                try {
                    Thread.sleep(300)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                exist = view?.videoFileExist() == true
            }
            // Checked again so that a refresh or cancel during the last poll does not enable
            // submit.
            if (awaitingVideoFile) view?.enableSubmit(true)
        }.start()
        view?.hideStopRecordBtn()
        view?.showStartVideoBtn()
        view?.stopCameraRecorder()
    }

    override fun onRefresh() {
        awaitingVideoFile = false
        view?.stopCameraRecorder()
        view?.removeVideoFile()
        view?.updateCurrentStatus(RecordingStatus.ready)
        view?.setCamDirectionAlpha(1.0f)
        view?.setEnabledRefreshRecordBtn(false)
        view?.setEnableStopRecordBtn(false)
        view?.enableSubmit(false)
        view?.showStopRecordBtn()
        view?.hideStartVideoBtn()
        view?.showRecordBtn()
        view?.hideRecordSec()
        view?.clearRecorder()
        view?.buildRecorder()
        Thread {
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            view?.setRecordProgressbar(0)
        }.start()
    }

    override fun onSubmit() {
        val path = view?.videoFilePath ?: return
        var duration = view?.getDuration(path) ?: 0.0
        // Duration is capped at the maximum recording time, in seconds
        val maxDuration = (view?.recordingTimeInMilis ?: 0) / 1000.toDouble()
        if (duration > maxDuration) {
            duration = maxDuration
        }
        // The !! calls from here on throw if the view was detached after the path check.
        view!!.showSubmitProgress()
        view!!.hideSubmitBtn()
        view!!.disableAction()

        launch {
            setContext(view?.viewContext)
            // The same fixed transcription string is sent to storage and to onRecorded.
            val objectId = createRecordingObject(
                view?.questionId!!, "video", path, duration, "NO TRANSCRIPTION AVAILABLE"
            )
            view?.onRecorded(objectId, path, "NO TRANSCRIPTION AVAILABLE", duration)
            view?.dismissDialog()
        }
    }
}
