package app.question.dialog

import app.res.DrawableRes2 as DrawableRes
import app.base.BasePresenter
import app.res.DrawableResources as AppDrawables
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.math.floor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Drives the record dialog through its statuses: ready, readyCount while counting down, recording,
 * recorded, and playing while the recording is replayed. The blocking waits run on plain threads
 * started here, and those threads call the view directly.
 */
class RecordingPresenter(val view: RecordingView) : BasePresenter(),
    RecordingController,
    CoroutineScope {

    /**
     * Coroutines started with launch run on the main dispatcher, and this Job is their parent.
     */
    private val context = Dispatchers.Main + Job()
    override val coroutineContext: CoroutineContext
        get() = context

    /**
     * Written by onCancel and read in the loops of the worker threads, so it is volatile to make
     * the change visible to those threads.
     */
    @Volatile
    private var cancelled = false


    /**
     * Runs on the thread started by onClickRecord. Because getAndDecrement returns the old value,
     * a start of 3 shows 3, 2 and 1, one second apart, and then calls recordAudio on this same
     * thread.
     */
    private fun countdownRecording(n: AtomicInteger) {

        while (n.get() > 0 && !cancelled) {
            view.setRecordSec("${n.getAndDecrement()}")
            try {
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        // A cancel during the countdown ends the thread here, so the recorder is never started.
        if (cancelled) return
        recordAudio()

    }

    /**
     * Started on its own thread by onRefresh. It waits 10 ms and then sets the bar back to 0.
     */
    private fun resetProgressbar() {

        try {
            Thread.sleep(10L)
        } catch (err: InterruptedException) {
            err.printStackTrace()
        }
        view.setRecordProgressbar(0)

    }

    private fun waitForAudioFile() {

        var stop = false
        while(!stop) {

            try {
                Thread.sleep(300L)
            } catch (err: InterruptedException) {
                err.printStackTrace()
            }
            // Stops without enabling submit once the dialog is cancelled or the status leaves
            // recorded and playing, for example when onRefresh sets it back to ready.
            if (cancelled || (view.currentRecordingStatus != QuestionRecordDialog.RecordingStatus.recorded &&
                        view.currentRecordingStatus != QuestionRecordDialog.RecordingStatus.playing)) {
                stop = true
            } else if(view.audioFileExist()) {
                stop = true
                view.enableSubmit(true)
            }

        }

    }

    /**
     * Blocks the countdown thread until the time limit is reached or the status changes.
     */
    private fun recordAudio() {

        view.setCurrentStatus(QuestionRecordDialog.RecordingStatus.recording)
        view.setEnabledRefreshRecordBtn(true)
        view.setEnableStopRecordBtn(true)
        view.setRecordSecBackground(DrawableRes.bg_bluey_grey_two_oval)

        view.initAndStartAudioRecorder()

        // start record audio
        var count = 0
        val startedAt = System.currentTimeMillis()
        view.initRecordProgressbar(count)
        // count holds the milliseconds elapsed since recording started. The loop also
        // ends once the status leaves recording, which onStopRecord, onCancel and onRefresh cause.
        while (count < view.maxRecordingTimeInMilis && view.currentRecordingStatus == QuestionRecordDialog.RecordingStatus.recording) {
            try {
                Thread.sleep(1L)
            } catch (err: InterruptedException) {
                err.printStackTrace()
            }
            // For example, count 2500 gives 2.5, which floors to 2 and shows "2s".
            val timer = floor(1f * count / 1000).toInt()
            view.setRecordSec("${timer}s")
            view.setRecordProgressbar(count)
            // The clamp keeps count from passing the limit, so the equality check below can detect
            // a timeout. For example, with a 60000 ms limit and 60003 ms elapsed, count becomes
            // 60000.
            count = minOf((System.currentTimeMillis() - startedAt).toInt(), view.maxRecordingTimeInMilis)
        }

        // True only when the loop ended at the limit and not because of a status change. In that
        // case onStopRecord runs on this worker thread.
        if (count == view.maxRecordingTimeInMilis) {
            val timer = floor(1f * count / 1000).toInt()
            view.setRecordSec("${timer}s")
            onStopRecord()
        }

    }

    override fun onCancel() {

        // The flag is set first so that the countdown and file-waiting threads exit on their next
        // check.
        cancelled = true

        if (view.currentRecordingStatus == QuestionRecordDialog.RecordingStatus.recording)
            view.stopAudioRecorder()

        if (view.currentRecordingStatus == QuestionRecordDialog.RecordingStatus.playing)
            view.stopAudioPlayer()

        view.cancelRecording()
        view.removeAudioFile()
        view.dismissDialog()

    }

    override fun onClickRecord() {
        // Ignores taps unless the status is ready, so a second tap during the countdown does not
        // start a second thread.
        if (view.currentRecordingStatus != QuestionRecordDialog.RecordingStatus.ready)
            return

        view.setCurrentStatus(QuestionRecordDialog.RecordingStatus.readyCount)
        view.showRecordProgressbar()
        view.setEnabledRefreshRecordBtn(false)
        view.setEnableStopRecordBtn(false)
        view.showRefreshBtn()
        view.showStopBtn()
        view.hideRecordBtn()
        view.showRecordSec()
        view.setRecordSecBackground(AppDrawables.bg_deep_sky_blue_oval)

        var n = AtomicInteger(3)
        Thread {
            countdownRecording(n)
        }.start()

    }

    override fun onRefresh() {

        // force: Stop Recorder and Player if exist
        if (view.currentRecordingStatus == QuestionRecordDialog.RecordingStatus.recording)
            view.stopAudioRecorder()
        if (view.currentRecordingStatus == QuestionRecordDialog.RecordingStatus.playing)
            view.stopAudioPlayer()

        // delete audio file
        view.removeAudioFile()

        // Leaving recording and recorded also ends the loop in recordAudio and the wait in
        // waitForAudioFile.
        view.setCurrentStatus(QuestionRecordDialog.RecordingStatus.ready)
        view.setEnabledRefreshRecordBtn(false)
        view.setEnableStopRecordBtn(false)
        view.enableSubmit(false)
        view.hideRefreshBtn()
        view.hideStopBtn()
        view.hideStartAudioBtn()
        view.hideRecordProgressbar()
        view.showRecordBtn()
        view.hideRecordSec()
        view.refreshTranscribe()
        Thread {
            resetProgressbar()
        }.start()

    }

    override fun onStartRecordedAudio() {

        view.setCurrentStatus(QuestionRecordDialog.RecordingStatus.playing)
        view.initAndStartAudioPlayer(view.getAudioFilePath())
        view.showStopBtn()
        view.hideStartAudioBtn()

    }

    /**
     * Called by the stop button and, when the time limit is reached, by recordAudio.
     */
    override fun onStopRecord() {

        if (view.currentRecordingStatus == QuestionRecordDialog.RecordingStatus.recording) {
            view.stopAudioRecorder()
            // Polls every 300 ms until the recorder's file exists, then enables submit, or until the
            // recording is discarded. It has no time limit.
            Thread {
                waitForAudioFile()
            }.start()
            view.hideStopBtn()
            view.showStartAudioBtn()
        } else if (view.currentRecordingStatus == QuestionRecordDialog.RecordingStatus.playing) {
            view.showStartAudioBtn()
            view.hideStopBtn()
            view.stopAudioPlayer()
        }

        // Set in both branches. The waiter started above sleeps 300 ms before its first status
        // check, so it normally sees recorded rather than recording, which would end the wait at
        // once.
        view.setCurrentStatus(QuestionRecordDialog.RecordingStatus.recorded)

    }

    override fun onSubmit() {
        // Without an audio file path, submit does nothing and the buttons stay as they are.
        val audioFilePath = view.getAudioFilePath() ?: return

        val textTranscription = "NO TRANSCRIPTION AVAILABLE"
        val duration = view.getDuration()
        // whole seconds (integer division)
        val maxRecordingDuration = (view.maxRecordingTimeInMilis / 1000).toDouble()

        // Caps the reported duration at the limit in whole seconds. For example, a limit of 60500
        // ms gives 60.0, so a duration of 60.4 is reported as 60.0.
        val _duration = if (duration > maxRecordingDuration) maxRecordingDuration else duration
        val type = "voice"

        view.showSubmitProgress()
        view.hideSubmitBtn()
        view.disableAction()

        // Runs on the main thread. The recording is handed to the view before the dialog is
        // dismissed.
        launch {
            setContext(view.viewContext)

            val user = view.currentQuestionId!!

            val recording = createRecordingObject(
                user, type, audioFilePath, _duration, textTranscription
            )

            view.onRecorded(recording, audioFilePath, textTranscription, _duration)
            view.dismissDialog()
        }

    }

}
