/*
 * Moves a recording screen through the states ready, readyCount, recording and recorded, and tells
 * the attached view what to show at each step. A record tap starts a countdown thread, which then
 * runs the timing loop of onStartRecord on that same thread. onStopRecord waits on another thread
 * for the file before it enables submit. Volatile flags let cancel and refresh stop those threads.
 * Submitting launches a main-dispatcher coroutine that builds the recording object and hands it to
 * the view.
 */
package recorder

import app.res.DrawableRes2
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.base.BasePresenter
import app.res.DrawableResources as AppDrawables

class RecordPresenter : BasePresenter(), QuickFeedback, CoroutineScope {
    private var view: RecordView? = null

    /**
     * Set while a camera switch is pending, so further switch requests are ignored until the
     * background thread rebuilds the recorder.
     */
    private var switchingCamera = false

    /**
     * Volatile because onCancel writes it on one thread while the countdown thread reads it.
     */
    @Volatile
    private var countdownCancelled = false

    /**
     * Returns early if the camera already faces that way, if status is not ready, or if a switch
     * is pending. Otherwise it clears the recorder, waits 2.5 s on a new thread and rebuilds it.
     */
    override fun camDirection(front: Boolean) {
        // Disable switching on same camera
        if (view?.isFrontCam() == front) {
            return
        }
        // Disable from switching front camera while doing countdown recording
        if (view?.getCurrentRecordingStatus() != RecordingStatus.ready) {
            return
        }

        if (switchingCamera) return
        view?.showCameraProgressbar()
        view?.displayDirectTab(front)
        view?.clearRecorder()
        switchingCamera = true
        view?.setCamDirectionAlpha(0.5f)
        Thread {
            try {
                Thread.sleep(2500)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            this@RecordPresenter.view!!.buildRecorder()
            this@RecordPresenter.view!!.hideCameraProgressbar()
            switchingCamera = false
            this@RecordPresenter.view!!.setCamDirectionAlpha(1f)
        }.start()
    }

    fun attachView(view: RecordView?) {
        this.view = view
    }

    /**
     * Combines the main dispatcher with a Job. coroutineContext returns it, so the launch in
     * onSubmit runs on the main thread.
     */
    private val scope: CoroutineContext = Dispatchers.Main + Job()

    fun init() {
        view?.updateCurrentStatus(RecordingStatus.ready)
        view?.buildRecorder()
        view?.setEnabledRefreshRecordBtn(false)
        view?.setEnableStopRecordBtn(false)
        view?.initRecordProgressbar()
    }

    /**
     * Setting countdownCancelled makes the countdown thread return before recording starts.
     * Clearing awaitingVideoFile ends the file-wait loop without enabling submit.
     */
    override fun onCancel() {
        countdownCancelled = true
        if (view?.getCurrentRecordingStatus() == RecordingStatus.recording) {
            view?.stopRecord()
        }
        awaitingVideoFile = false
        view?.removeVideoFile() // remove recorded video file
        view?.dismissDialog()
        view?.cancelRecording()
    }

    /**start the countdown recording */
    override fun onClickRecord() {
        // Only a tap in ready starts the countdown. Switching to readyCount at once makes later
        // taps and camera switches return early.
        if (view?.getCurrentRecordingStatus() !== RecordingStatus.ready) {
            return
        }
        view?.updateCurrentStatus(RecordingStatus.readyCount)

        view?.setCamDirectionAlpha(0.5f)
        view?.hideRecordBtn()
        view?.showRecordSec()
        view?.setRecordSecBackground(AppDrawables.bg_deep_sky_blue_oval)
        // getAndDecrement shows 3, 2 and 1 one second apart, and the loop ends when the count
        // reaches 0 or the dialog is cancelled.
        val count = AtomicInteger(3)
        countdownCancelled = false
        Thread {
            while (count.get() > 0 && !countdownCancelled) {
                view?.setRecordSec(count.getAndDecrement().toString())
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
            // Checked again after the loop, so a cancel during the last second still prevents
            // recording.
            if (countdownCancelled) return@Thread
            // Runs on this countdown thread, so the timing loop in onStartRecord blocks this
            // thread and not the caller.
            onStartRecord()
        }.start()
    }

    /**
     * Drops the current take, rebuilds the recorder and returns every control to its ready state.
     */
    override fun onRefresh() {
        awaitingVideoFile = false
        view?.stopCameraRecorder()
        view?.removeVideoFile()
        view?.updateCurrentStatus(RecordingStatus.ready)

        view?.setCamDirectionAlpha(1f)
        view?.setEnabledRefreshRecordBtn(false)
        view?.setEnableStopRecordBtn(false)
        view?.enableSubmit(false)
        view?.showStopRecordBtn()
        view?.hideStartVideoBtn()
        view?.showRecordBtn()
        view?.hideRecordSec()
        view?.clearRecorder()
        view?.buildRecorder()
        // Resets the progress bar 100 ms later from a separate thread.
        Thread {
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            view?.setRecordProgressbar(0)
        }.start()
    }

    /**
     * Loops about once per millisecond to update the label and progress bar. It stops when elapsed
     * time reaches the limit or the status leaves recording.
     */
    override fun onStartRecord() {
        val view = this.view ?: return
        view.updateCurrentStatus(RecordingStatus.recording)

        view.setCamDirectionAlpha(0.5f)
        view.setEnabledRefreshRecordBtn(true)
        view.setEnableStopRecordBtn(true)

        view.setRecordSecBackground(DrawableRes2.bluey_grey_two_circle_button)

        view.startCameraRecorder(this.view?.getVideoFilePath())
        view.initRecordProgressbar()
        // Holds the milliseconds elapsed since recording started, so the label shows whole
        // seconds, e.g. 2500 gives "2s".
        var second = 0
        val startedAt = System.currentTimeMillis()
        // A null limit counts as 0, so the loop never runs and nothing is stopped.
        while (second < (view.getRecordingTimeInMilis() ?: 0) && view.getCurrentRecordingStatus() === RecordingStatus.recording) {
            try {
                Thread.sleep(1)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            view.setRecordSec(Math.floor((second / 1000f).toDouble()).toInt().toString() + "s")
            view.setRecordProgressbar(second)
            // Clamped to the limit so the check below can match exactly. For example, with a 30000
            // ms limit and 30012 ms elapsed, second becomes 30000, the loop ends and onStopRecord
            // runs.
            second = minOf((System.currentTimeMillis() - startedAt).toInt(), view.getRecordingTimeInMilis() ?: 0)
        }

        // If the user already stopped, status is recorded and second is below the limit, so
        // onStopRecord is not called a second time.
        if (second == view.getRecordingTimeInMilis()) {
            view.setRecordSec(Math.floor((second / 1000f).toDouble()).toInt().toString() + "s")
            onStopRecord()
        }
    }

    @Volatile
    private var awaitingVideoFile = false

    /**
     * Setting recorded also ends the onStartRecord loop if it is still running.
     */
    override fun onStopRecord() {
        view?.updateCurrentStatus(RecordingStatus.recorded)

        view?.setCamDirectionAlpha(0.5f)

        /**the delay to wait the video file created completely */
        awaitingVideoFile = true
        Thread {
            // Sleeps 300 ms at least once, then repeats until the file exists or the take is
            // cancelled or refreshed. Submit stays disabled until then.
            do {
                try {
                    Thread.sleep(300)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            } while (view?.videoFileExist() != true && awaitingVideoFile)
            if (awaitingVideoFile) view?.enableSubmit(true)
        }.start()

        view?.hideStopRecordBtn()
        view?.showStartVideoBtn()
        view?.stopCameraRecorder()
    }

    override fun onSubmit() {
        val filePath = view?.getVideoFilePath() ?: return
        var duration = view?.getDuration(filePath) ?: 0.0
        // Converts the limit to seconds, so 30000 ms gives 30.0.
        val recordedTimes = (view?.getRecordingTimeInMilis() ?: 0.toLong()).toDouble() / 1000

        // Caps the file's reported duration at the limit, so a 30.4 s file with a 30 s limit is
        // submitted as 30.0.
        duration = if (duration > recordedTimes) recordedTimes else duration

        view!!.showSubmitProgress()
        view!!.hideSubmitBtn()
        view!!.disableAction()

        launch {
            this@RecordPresenter.setContext(view?.getViewContext())
            // Throws if the view is gone or returns a null question id.
            val fd = view?.getQuestionId()!!.let {
                this@RecordPresenter.createRecordingObject(
                    it,
                    "video",
                    filePath,
                    duration,
                    "NO TRANSCRIPTION AVAILABLE"
                )
            }
            this@RecordPresenter.view?.onRecorded(
                fd,
                filePath,
                "NO TRANSCRIPTION AVAILABLE",
                duration
            )
            this@RecordPresenter.view?.dismissDialog()
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope
}
