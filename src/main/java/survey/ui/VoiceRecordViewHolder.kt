/*
 * Drives the card for one voice-answer survey question. onBind reads the question's recording rule
 * and any saved local recording, sets the buttons, progress bar and status text to match, and
 * wires four click handlers. Those handlers move the shared state field between ready, recorded
 * and playing. Recording itself is handed to the bridge once permission is granted, and its
 * callback stores the answer on the question and through SurveyDataManager. Each play releases any
 * earlier MediaPlayer, and stopping playback releases it. Most view changes go through
 * ViewUtils.runOnMainThread, so they can also be called from a background thread, as
 * delayProgressReset does.
 */
package survey.ui

import android.Manifest
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.VoiceRecordingBinding
import app.cloud.SurveyDataManager
import app.res.StringResources
import e1.GridAnswerListener
import io.lorralor.sdk.common.util.ViewUtils
import io.lorralor.sdk.taltenix.ui.MTKTalteNixActivity
import java.io.File
import model.LocalRecording
import model.SurveyQuestion

class VoiceRecordViewHolder(
    val binding: VoiceRecordingBinding
) : QuestionViewHolder(binding.root) {

    private enum class RecordState { ready, readyCount, recording, recorded, playing }

    var cacheDir: File? = null
    var recordFile: File? = null
    private var player: MediaPlayer? = null

    /**
     * Recording limit in milliseconds, set by onBind, for example 45000 for a 45 second rule. It
     * serves as the progress bar's maximum and is passed to recordMedia.
     */
    private var maxDurationMs = 0
    private var locale: String? = null
    /**
     * Decides the status text and whether the stop handler also tears down playback. In the shown
     * code, readyCount is never assigned.
     */
    private var state: RecordState? = null

    private fun setStopEnabled(enabled: Boolean) {
        ViewUtils.runOnMainThread { binding.ivStopRecord.isEnabled = enabled }
    }

    private fun setRefreshEnabled(enabled: Boolean) {
        ViewUtils.runOnMainThread { binding.ivRefreshBtn.isEnabled = enabled }
    }

    private fun setRecordProgress(progress: Int) {
        ViewUtils.runOnMainThread { binding.pbRecord.progress = progress }
    }

    private fun setRecordSeconds(seconds: String) {
        ViewUtils.runOnMainThread { binding.tvRecordSec.text = seconds }
    }

    private fun showVoiceButton() {
        ViewUtils.runOnMainThread { binding.ivRecordBtnVoice.visibility = View.VISIBLE }
    }

    private fun showProgress() {
        ViewUtils.runOnMainThread { binding.pbRecord.visibility = View.VISIBLE }
    }

    private fun showRecordSeconds() {
        ViewUtils.runOnMainThread { binding.tvRecordSec.visibility = View.VISIBLE }
    }

    private fun showRefreshButton() {
        ViewUtils.runOnMainThread { binding.ivRefreshBtn.visibility = View.VISIBLE }
    }

    private fun showStartAudio() {
        ViewUtils.runOnMainThread { binding.ivStartAudio.visibility = View.VISIBLE }
    }

    private fun showStopButton() {
        ViewUtils.runOnMainThread { binding.ivStopRecord.visibility = View.VISIBLE }
    }

    private fun updateStatusText(context: Context, state: RecordState?) {
        binding.tvStatus.text = when (state) {
            RecordState.ready -> context.getString(StringResources.common_text_tap_to_audio_record)
            RecordState.readyCount -> context.getString(StringResources.common_text_ready)
            RecordState.recording -> context.getString(StringResources.common_text_audio_recording)
            RecordState.recorded -> context.getString(StringResources.common_text_audio_recorded)
            RecordState.playing -> context.getString(StringResources.common_text_playing)
            null -> ""
        }
    }

    private fun setVoiceButtonEnabled(enabled: Boolean) {
        binding.ivRecordBtnVoice.isEnabled = enabled
    }

    private val recordPermissions: Array<String>
        get() = arrayOf(Manifest.permission.RECORD_AUDIO)

    private fun hideProgress() {
        ViewUtils.runOnMainThread { binding.pbRecord.visibility = View.INVISIBLE }
    }

    private fun hideRecordSeconds() {
        ViewUtils.runOnMainThread { binding.tvRecordSec.visibility = View.GONE }
    }

    private fun hideRefreshButton() {
        ViewUtils.runOnMainThread { binding.ivRefreshBtn.visibility = View.GONE }
    }

    private fun hideStartAudio() {
        ViewUtils.runOnMainThread { binding.ivStartAudio.visibility = View.GONE }
    }

    private fun hideStopButton() {
        ViewUtils.runOnMainThread { binding.ivStopRecord.visibility = View.GONE }
    }

    /**
     * Max and secondaryProgress both equal the limit, so the secondary layer fills the whole
     * track. Progress is in milliseconds: a 12 second clip under the 30 s default shows 12000 of
     * 30000.
     */
    private fun setupProgressBar(progress: Int) {
        binding.pbRecord.max = maxDurationMs
        binding.pbRecord.secondaryProgress = maxDurationMs
        binding.pbRecord.progress = progress
    }

    private fun playRecording(context: Context, it: View) {
        ViewUtils.addHaptic(it)
        state = RecordState.playing
        updateStatusText(context, state)
        player?.release()
        // MediaPlayer.create returns null if the file cannot be opened. In that case the safe
        // calls below do nothing, but the state still reads playing.
        player = MediaPlayer.create(context, Uri.parse(recordFile?.absolutePath))
        player?.isLooping = false
        player?.setOnCompletionListener { onPlaybackComplete(it) }
        player?.start()
        showStopButton()
        hideStartAudio()
    }

    /**
     * Completion simulates a tap on the stop button, so natural end and manual stop share one path
     * that restores the play button and releases the player.
     */
    private fun onPlaybackComplete(_mp: MediaPlayer) { binding.ivStopRecord.performClick() }

    private fun onVoiceButtonClick(context: Context, bridge: GridAnswerListener?, question: SurveyQuestion, handleAnswer: (SurveyQuestion) -> Unit, view: View) {
        // Context must be an MTKTalteNixActivity; the cast throws for any other context.
        val activity = context as MTKTalteNixActivity
        // The activity-wide flag blocks repeated taps while a request is open. In this method it
        // is cleared only when permission is denied.
        if (activity.initDialogInProgress) return
        activity.initDialogInProgress = true
        ViewUtils.addHaptic(view)
        if (bridge != null) {
            bridge.onRequestPermissions(
                VOICE_PERMISSION_REQUEST,
                recordPermissions
            ) { granted ->
                if (granted) {
                    // The !! throws if the activity has no external cache directory. Recordings
                    // live in a VoiceCache subfolder, which is created on first use.
                    val voiceCacheDir = File(activity.externalCacheDir!!.absolutePath, "VoiceCache")
                    this.cacheDir = voiceCacheDir
                    if (!voiceCacheDir.exists()) voiceCacheDir.mkdirs()
                    val timestamp = System.currentTimeMillis()
                    // The name joins the question id and the current millis, e.g. id q7 at 123456
                    // gives VoiceCache/q7_123456.wav, so repeated recordings of one question do
                    // not collide.
                    val recordFile = File("${voiceCacheDir}/${question.objectId}_${timestamp}.wav")
                    this.recordFile = recordFile
                    bridge.recordMedia(
                        context,
                        "voice",
                        question.objectId,
                        locale,
                        recordFile,
                        maxDurationMs
                    ) { _outputFile, localUrl, serverUrl, duration ->
                        if (_outputFile != null && localUrl != null && serverUrl != null && duration != null) {
                            // Runs only when all four callback values are non-null, otherwise
                            // nothing is saved. answers keeps the order server URL, output file,
                            // duration.
                            question.localRecording = LocalRecording(duration.toInt(), localUrl)
                            question.answers = listOf(serverUrl, _outputFile, duration)
                            SurveyDataManager.updateSurveyQuestionWith(question)
                            handleAnswer.invoke(question)
                        }
                    } // end of recordMedia callback
                }  else {
                    activity.initDialogInProgress = false
                }
            } // end of onRequestPermissions callback
        }
    }

    /**
     * Whatever the prior state, it ends as recorded. The player is torn down only when it was
     * playing.
     */
    private fun onStopClick(context: Context, view: View) {
        ViewUtils.addHaptic(view)
        if (state == RecordState.playing) {
            showStartAudio()
            hideStopButton()
            player?.stop()
            player?.release()
            player = null
        }
        state = RecordState.recorded
        updateStatusText(context, state)
    }

    private fun onRefreshClick(context: Context, question: SurveyQuestion, handleAnswer: (SurveyQuestion) -> Unit, view: View) {
        ViewUtils.addHaptic(view)
        if (state == RecordState.playing) player?.stop()
        // The !! throws if no recording file was set by onBind or by a recording.
        recordFile!!.delete()
        state = RecordState.ready
        updateStatusText(context, state)
        setRefreshEnabled(false)
        setStopEnabled(false)
        hideRefreshButton()
        hideStopButton()
        hideStartAudio()
        hideProgress()
        showVoiceButton()
        hideRecordSeconds()
        // The progress reset runs on a separate thread after a 10 ms sleep. setRecordProgress
        // posts the actual change back to the main thread.
        Thread { delayProgressReset() }.start()
        // The answer is cleared on the question and in SurveyDataManager before handleAnswer
        // reports the emptied question.
        question.answers = null
        question.localRecording = null
        SurveyDataManager.removeAnswer(question)
        handleAnswer.invoke(question)
    }

    private fun delayProgressReset() {
        try {
            Thread.sleep(10)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        setRecordProgress(0)
    }

    fun onBind(
        context: Context, question: SurveyQuestion,
        bridge: GridAnswerListener?, handleAnswer: (SurveyQuestion) -> Unit
    ) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)

        // The header and guide text are set even when question.question is null. In that case the
        // rest is skipped, and listeners from an earlier bind stay in place.
        val sq = question.question ?: return
        val rr = sq.recordingRule
        // a missing or non-positive length falls back to 30 seconds
        val length = rr?.length?.takeIf { it.toInt() > 0 }
        // A length of 45 gives 45000 ms. A missing length, or one of 0 or less, gives 30000.
        maxDurationMs = if (length == null) 30000 else length.toInt() * 1000
        locale = rr?.locale ?: "en"
        var recorded = false
        // The recorded layout is shown only when both localRecording and its url exist. The
        // duration in seconds is optional and only fills the label and progress.
        question.localRecording?.let { lr ->
            lr.url?.let {
                recordFile = File(it)
                val recSec = lr.duration
                state = RecordState.recorded

                // display buttons and time
                showRefreshButton(); setRefreshEnabled(true); setStopEnabled(true)
                showStartAudio(); hideStopButton(); showRecordSeconds()
                // Seconds become milliseconds to match the bar's max: 12 becomes 12000.
                recSec?.let { setupProgressBar(recSec * 1000) }
                if (recSec != null) setRecordSeconds("${recSec}s")
                showProgress(); setVoiceButtonEnabled(false)
                recorded = true
            }
        }

        // display state indicates no recording yet
        if (!recorded) {
            state = RecordState.ready

            hideRefreshButton(); hideStartAudio(); hideStopButton()
            // With no recording, the voice button is the only active control, and the progress is
            // zeroed and hidden.
            showVoiceButton(); hideRecordSeconds(); setupProgressBar(0); hideProgress(); setVoiceButtonEnabled(true)
        }
        updateStatusText(context, state)

        // The listeners capture this bind's question and callback. Every bind replaces them, so a
        // recycled holder acts on its newest question.
        binding.ivRecordBtnVoice.setOnClickListener {
            onVoiceButtonClick(context, bridge, question, handleAnswer, it)
        }

        binding.ivStopRecord.setOnClickListener {
            onStopClick(context, it)
        }

        binding.ivRefreshBtn.setOnClickListener {
            onRefreshClick(context, question, handleAnswer, it)
        }

        binding.ivStartAudio.setOnClickListener {
            playRecording(context, it)
        }
    }

    companion object {
        fun from(parent: ViewGroup): VoiceRecordViewHolder {
            // The view is inflated with the parent for layout params but not attached, leaving
            // attachment to the RecyclerView.
            val binding = VoiceRecordingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VoiceRecordViewHolder(binding)
        }
        /**
         * Request code passed to the bridge with the audio permission request.
         */
        const val VOICE_PERMISSION_REQUEST = 9985
    }
}
