/*
 * Drives a voice-recording dialog through a three-second countdown, recording until stopped or a
 * time limit, playback and submission. User actions run on the calling thread. The countdown,
 * recording, file polling and progress reset run on plain background threads that call the view
 * directly. Submission runs in a coroutine on the main dispatcher. The view's recording status is
 * the state these threads poll. activeCountDown and awaitingAudioFile are volatile flags that
 * cancel and refresh clear, so a pending countdown or file wait stops without acting.
 */
package voicedialog

import app.res.DrawableResources
import base.BasePresenter
import app.res.DrawableRes2 as AppDrawables
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VoiceDialogPresenter(val view: VoiceDialogView) : BasePresenter(), VoiceDialogActions {

    /**
     * The launch in onSubmit inherits this main dispatcher and Job.
     */
    private val context: CoroutineContext = Dispatchers.Main + Job()

    override val coroutineContext: CoroutineContext
        get() = context

    /**
     * Marks the countdown allowed to start recording; checks use identity, so clearing or
     * replacing it makes an older countdown thread exit without recording.
     */
    @Volatile
    private var activeCountDown: AtomicInteger? = null

    /**
     * True while a thread waits for the recorded file; cleared by cancel and refresh so the waiter
     * ends without enabling submit.
     */
    @Volatile
    private var awaitingAudioFile = false

    /**
     * getAndDecrement shows the value and then lowers it, so a start of 3 shows 3, 2, 1 one second
     * apart and exits at 0; recording starts only if this countdown is still the active one.
     */
    private fun runCountdown(mRecordReadyCountDown: AtomicInteger) {
        while (mRecordReadyCountDown.get() > 0 && activeCountDown === mRecordReadyCountDown) {

            view.setRecordSec(mRecordReadyCountDown.getAndDecrement().toString())

            try {
                Thread.sleep(1000L)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

        }

        if (activeCountDown === mRecordReadyCountDown) runRecording()
    }

    /**
     * Runs on its own thread after refresh and zeroes the progress bar after a 10 ms pause.
     */
    private fun resetProgressbar() {
        try {
            Thread.sleep(10)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        view.setRecordProgressbar(0)
    }

    /**
     * Polls every 300 ms, checking only after the first sleep, until the file exists or the wait
     * is cancelled; submit is enabled only if the wait was not cancelled.
     */
    private fun waitForAudioFile() {
        do {

            try {
                Thread.sleep(300)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

        } while (!view.audioFileExist() && awaitingAudioFile)

        if (awaitingAudioFile) view.enableSubmit(true)
    }

    /**
     * Runs on the countdown thread and blocks it for the whole recording.
     */
    private fun runRecording() {
        view.setCurrentStatus(QuestionRecordDialog.RecordingStatus.recording)

        view.setEnabledRefreshRecordBtn(true)
        view.setEnableStopRecordBtn(true)
        view.setRecordSecBackground(AppDrawables.bg_bluey_grey_two_oval)

        view.initAndStartAudioRecorder()

        var currentSec: Int
        var i = 0
        val startedAt = System.currentTimeMillis()
        view.initRecordProgressbar(0)
        // i holds the milliseconds elapsed since recording started. Stop, refresh or cancel
        // changes the status and ends the loop.
        while (i < view.maxRecordingTimeInMilis && view.currentRecordingStatus == QuestionRecordDialog.RecordingStatus.recording) {

            try {
                Thread.sleep(1)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            // Whole seconds elapsed: i = 2500 gives 2.5, floored to 2 and shown as "2s".
            currentSec = floor((i/1000.0f).toDouble()).toInt()

            view.setRecordSec("${currentSec}s")
            view.setRecordProgressbar(i)

            // Elapsed time comes from the clock, not from counting 1 ms sleeps, and is capped so
            // the check below can test for the limit with equality.
            i = minOf((System.currentTimeMillis() - startedAt).toInt(), view.maxRecordingTimeInMilis)

        }

        // i equals the limit only when the cap was reached, which separates a timeout from a stop,
        // refresh or cancel.
        if (i == view.maxRecordingTimeInMilis) {
            currentSec = floor((i/1000.0f).toDouble()).toInt()

            view.setRecordSec("${currentSec}s")

            /*when triggered it means that time has finished*/
            onStopRecord()
        }
    }

    /**
     * Stops whichever of recorder or player is active, clears both flags so background threads end
     * without acting, then deletes the file and closes the dialog.
     */
    override fun onCancel() {
        if (view.currentRecordingStatus == QuestionRecordDialog.RecordingStatus.recording) {
            view.stopAudioRecorder()
        }

        if (view.currentRecordingStatus == QuestionRecordDialog.RecordingStatus.playing) {
            view.stopAudioPlayer()
        }

        activeCountDown = null
        awaitingAudioFile = false
        view.cancelRecording()
        view.removeAudioFile()
        view.dismissDialog()
    }

    override fun onClickRecord() {
        // Ignored unless ready, so taps during the countdown or recording start nothing.
        if ( view.currentRecordingStatus == QuestionRecordDialog.RecordingStatus.ready) {

            view.setCurrentStatus(QuestionRecordDialog.RecordingStatus.readyCount)

            view.showRecordProgressbar()

            // Both stay disabled through the countdown; runRecording enables them when recording
            // begins.
            view.setEnabledRefreshRecordBtn(false)
            view.setEnableStopRecordBtn(false)

            view.showRefreshBtn()
            view.showStopBtn()
            view.hideRecordBtn()

            view.showRecordSec()
            view.setRecordSecBackground(DrawableResources.bg_deep_sky_blue_oval)

            /*seconds left before recording starts*/
            val mRecordReadyCountDown = AtomicInteger(3)
            activeCountDown = mRecordReadyCountDown
            Thread{ runCountdown(mRecordReadyCountDown) }.start()
        }
    }

    override fun onRefresh() {
        /*refresh mean that user want to record audio again*/

        if (view.currentRecordingStatus == QuestionRecordDialog.RecordingStatus.recording) {
            view.stopAudioRecorder()
        }

        if (view.currentRecordingStatus == QuestionRecordDialog.RecordingStatus.playing) {
            view.stopAudioPlayer()
        }

        // Clearing these makes a pending countdown or file wait exit without starting recording or
        // enabling submit.
        activeCountDown = null
        awaitingAudioFile = false
        view.removeAudioFile()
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

        Thread { resetProgressbar() }.start()
    }

    /**
     * Does not check the current status before starting playback.
     */
    override fun onStartRecordedAudio() {
        view.setCurrentStatus(QuestionRecordDialog.RecordingStatus.playing)
        view.initAndStartAudioPlayer(view.audioFilePath)

        view.showStopBtn()
        view.hideStartAudioBtn()
    }

    override fun onStopRecord() {
        // Called by the user or by runRecording on timeout. Stopping a recording starts the
        // background wait for the file, and stopping playback restores the play button. The status
        // ends as recorded from any prior status.
        if (view.currentRecordingStatus == QuestionRecordDialog.RecordingStatus.recording) {
            view.stopAudioRecorder()

            /*start tracking & wait for audio file*/
            awaitingAudioFile = true
            Thread { waitForAudioFile() }.start()

            view.hideStopBtn()
            view.showStartAudioBtn()

        } else if (view.currentRecordingStatus == QuestionRecordDialog.RecordingStatus.playing) {

            view.showStartAudioBtn()
            view.hideStopBtn()

            view.stopAudioPlayer()

        }

        view.setCurrentStatus(QuestionRecordDialog.RecordingStatus.recorded)
    }

    override fun onSubmit() {
        // Does nothing without an audio path. The cap divides the limit as integers, so a 60500 ms
        // limit caps at 60: a duration of 61.5 is sent as 60.0 and 59.2 unchanged.
        view.audioFilePath
                ?.let { path ->
                    val duration = view.duration
                    /*if duration is more then max recording time then use max recording time*/
                    val durationToSubmit = (if((duration > (view.maxRecordingTimeInMilis/1000)))
                                                (view.maxRecordingTimeInMilis/1000) else duration )
                                                        .toDouble()

                    view.showSubmitProgress()
                    view.hideSubmitBtn()
                    // The dialog is locked before the suspending work so it cannot be acted on
                    // during submission.
                    view.disableAction()

                    launch {
                        setContext(view.viewContext)

                        // currentQuestionId is force-unwrapped, so a null id throws
                        // NullPointerException inside this coroutine.
                        val objectId = createRecordingObject(view.currentQuestionId!!,
                                "voice",
                                path,
                                durationToSubmit,
                                "NO TRANSCRIPTION AVAILABLE")

                        // The view gets the same placeholder transcription and capped duration
                        // that were stored, and the dialog then closes.
                        view.onRecorded(objectId,
                                path,
                                "NO TRANSCRIPTION AVAILABLE",
                                durationToSubmit)

                        view.dismissDialog()
                    }
                } ?: return
    }

}
