/*
 * Shows a voice-recording survey question and lets the user record, play back, stop and discard an
 * answer. onBind restores either a saved recording or the empty "ready" layout, sets the recording
 * length and locale from the question's rules, and then attaches the four button handlers. The
 * handlers share playbackState, recordingFile and mediaPlayer: recording writes a new file and
 * stores the answer through the listener's result, playback creates a fresh MediaPlayer, and stop
 * and refresh release it. onBind must run before any tap, because the handlers rely on the values
 * it sets.
 */
package app.survey.likert

import android.Manifest
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.VoiceViewHolderBinding
import app.network.SurveyDataManager
import app.resources.StringRes
import app.survey.GridAnswerListener
import io.lorralor.sdk.common.util.ViewUtils
import io.lorralor.sdk.taltenix.ui.MTKTalteNixActivity
import model.KmmLocalRecording
import model.SurveyQuestion2
import java.io.File

class VoiceQuestionViewHolder(val binding: VoiceViewHolderBinding) : SurveyQuestionViewHolder(binding.root) {
    /**
     * Set only after record permission is granted, to the VoiceCache folder in the activity's
     * external cache directory.
     */
    private var voiceCacheDir: File? = null
    /**
     * Comes either from the saved recording's url in onBind or from the new file path chosen in
     * onVoiceButtonClick; playback reads it and refresh deletes it.
     */
    private var recordingFile: File? = null
    /**
     * A new player is created on each play tap; stop and refresh release it and set this back to
     * null.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Recording limit in milliseconds; it is both the progress bar maximum and the limit passed to
     * recordMedia.
     */
    private var maxDurationMs = 0
    private var locale:String?=null
    private enum class PlaybackState {
        ready,
        readyCount,
        recording,
        recorded,
        playing
    }

    /**
     * Stays null until onBind runs; updateStatusText shows empty text for null.
     */
    private var playbackState: PlaybackState? = null

    fun onBind(
        context: Context,
        question: SurveyQuestion2,
        answerListener: GridAnswerListener?,
        callback: (surveyQuestion: SurveyQuestion2?) -> Unit
    ) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)

        // Returning here leaves the header and guide text set, but no state, progress or click
        // handlers are set up for this bind.
        if(question.question == null) return

        val recordingRules = question.question?.recordingRule
        // For example, a length of 45 gives maxDurationMs 45000, while null or 0 gives 30000.
        val length = recordingRules?.length
        // Non-positive or missing lengths fall back to 30 seconds
        maxDurationMs = if(length != null && length.toInt() > 0) length.toInt()*1000 else 30000
        // Falls back to "en" when the rules have no locale; the value is later passed to
        // recordMedia.
        locale = recordingRules?.locale ?: "en"

        val localRecording = question.localRecording
        val filePath = localRecording?.url
        // Both the recording and its url must be present to restore the recorded layout: play and
        // refresh are shown and the record button is disabled.
        if (localRecording != null && filePath != null) {
            recordingFile = File(filePath)
            val duration = localRecording.duration
            playbackState = PlaybackState.recorded
            showRefreshButton()
            setRefreshEnabled(true)
            setStopEnabled(true)
            showStartAudioButton()
            hideStopButton()
            showRecordSec()
            // The stored duration is in seconds, so 12 gives progress 12000 out of a 30000 maximum
            // and the label "12s".
            if(duration !=null)
            updateProgress(duration * 1000)
            if(duration !=null) setRecordSecText(duration.toString() + "s")
            showProgressBar()
            setVoiceButtonEnabled(false)
        } else {
            // With no saved recording, only the record button is shown and the progress is reset
            // to zero.
            playbackState = PlaybackState.ready
            hideRefreshButton()
            hideStartAudio()
            hideStopButton()
            showVoiceButton()
            hideRecordSec()
            updateProgress(0)
            hideProgressBar()
            setVoiceButtonEnabled(true)
        }
        updateStatusText(context, playbackState)

        // Handlers are reattached on every bind, so each captures the current context, question
        // and callback and replaces those of an earlier bind.
        binding.ivRecordBtnVoice.setOnClickListener  { onVoiceButtonClick(context,answerListener,this,question, callback,it) }
        binding.ivStopRecord.setOnClickListener    { onStopClick(this,context,it) }
        binding.ivRefreshBtn.setOnClickListener    { onRefreshClick(this,context, question, callback,it) }
        binding.ivStartAudio.setOnClickListener    { onStartAudioClick(this,context,it) }


    }
    companion object {
        /**
         * Request code passed to onRequestPermissions when asking for microphone access.
         */
        const val VOICE_PERMISSION_REQUEST = 9985

        /**
         * The layout is inflated with attachToRoot false, so the caller can add the view to the
         * parent later.
         */
        fun from(parent: ViewGroup): VoiceQuestionViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = VoiceViewHolderBinding.inflate(layoutInflater, parent, false)
            return VoiceQuestionViewHolder(binding)
        }
    }
    /**
     * The show and hide helpers post visibility changes through ViewUtils.runOnMainThread. Hidden
     * views use GONE, except the progress bar, which uses INVISIBLE and keeps its space in the
     * layout.
     */
    private fun showVoiceButton(){
        ViewUtils.runOnMainThread{
            binding.ivRecordBtnVoice.visibility = View.VISIBLE
        }
    }
    private fun showProgressBar(){
        ViewUtils.runOnMainThread{
            binding.pbRecord.visibility = View.VISIBLE
        }
    }
    private fun showRecordSec(){
        ViewUtils.runOnMainThread{
            binding.tvRecordSec.visibility = View.VISIBLE
        }
    }
    private fun showRefreshButton(){
        ViewUtils.runOnMainThread{
            binding.ivRefreshBtn.visibility = View.VISIBLE
        }
    }
    private fun showStartAudioButton(){
        ViewUtils.runOnMainThread{
            binding.ivStartAudio.visibility = View.VISIBLE
        }
    }
    private fun showStopButton(){
        ViewUtils.runOnMainThread{
            binding.ivStopRecord.visibility = View.VISIBLE
        }
    }
    private fun hideProgressBar(){
        ViewUtils.runOnMainThread{
            binding.pbRecord.visibility = View.INVISIBLE
        }
    }
    private fun hideRecordSec(){
        ViewUtils.runOnMainThread{
            binding.tvRecordSec.visibility = View.GONE
        }
    }
    private fun hideRefreshButton(){
        ViewUtils.runOnMainThread{
            binding.ivRefreshBtn.visibility = View.GONE
        }
    }
    private fun hideStartAudio(){
        ViewUtils.runOnMainThread{
            binding.ivStartAudio.visibility = View.GONE
        }
    }
    private fun hideStopButton(){
        ViewUtils.runOnMainThread{
            binding.ivStopRecord.visibility = View.GONE
        }
    }
    private fun getRecordPermissions(): Array<String> {
        return arrayOf(Manifest.permission.RECORD_AUDIO)
    }
    private fun setRecordProgress(progress: Int){
        ViewUtils.runOnMainThread{
            binding.pbRecord.progress = progress
        }
    }
    private fun setRecordSecText(text: String?){
        ViewUtils.runOnMainThread{
            binding.tvRecordSec.text = text
        }
    }
    private fun setRefreshEnabled(enabled: Boolean){
        ViewUtils.runOnMainThread{
            binding.ivRefreshBtn.isEnabled = enabled
        }
    }
    private fun setStopEnabled(enabled: Boolean){
        ViewUtils.runOnMainThread{
            binding.ivStopRecord.isEnabled = enabled
        }
    }

    /**
     * Unlike the posted helpers, this sets the text directly, so it runs on whatever thread calls
     * it.
     */
    private fun updateStatusText(context: Context, playbackState: PlaybackState?) {
        val statusText = when(playbackState) {
            null -> ""
            PlaybackState.ready -> context.getString(StringRes.common_text_tap_to_audio_record)
            PlaybackState.readyCount -> context.getString(StringRes.common_text_ready)
            PlaybackState.recording -> context.getString(StringRes.common_text_audio_recording)
            PlaybackState.recorded -> context.getString(StringRes.common_text_audio_recorded)
            PlaybackState.playing -> context.getString(StringRes.common_text_playing)
        }
        binding.tvStatus.text = statusText
    }

    /**
     * secondaryProgress is set to the full maximum, so the secondary track always fills the bar
     * behind the recorded progress.
     */
    private fun updateProgress(progress: Int) {
        binding.pbRecord.max = maxDurationMs
        binding.pbRecord.secondaryProgress = maxDurationMs
        binding.pbRecord.progress = progress
    }
    private fun setVoiceButtonEnabled(enabled: Boolean) {
        binding.ivRecordBtnVoice.isEnabled = enabled
    }

    /**
     * Each tap builds a new player from recordingFile's path. MediaPlayer.create returns null when
     * it cannot prepare the source; the safe calls then do nothing, but the stop button is still
     * shown.
     */
    private fun onStartAudioClick(holder: VoiceQuestionViewHolder, context: Context, view: View) {
        ViewUtils.addHaptic(view)
        playbackState = PlaybackState.playing
        updateStatusText(context, playbackState)
        mediaPlayer = MediaPlayer.create(context, Uri.parse((holder.recordingFile)?.absolutePath))
        mediaPlayer?.isLooping = false
        // When playback ends, a click on the stop button is simulated. This runs onStopClick, the
        // same path as a user tap, which restores the play button and releases the player.
        mediaPlayer?.setOnCompletionListener { mediaPlayer ->
            onPlaybackCompletion(
                holder,
                mediaPlayer
            )
        }
        mediaPlayer?.start()
        showStopButton()
        hideStartAudio()
    }

    /**
     * The player is released only while playing; in every case the state returns to recorded.
     */
    private fun onStopClick(holder: VoiceQuestionViewHolder, context: Context,view: View) {
        ViewUtils.addHaptic(view)
        if (playbackState == PlaybackState.playing) {
            showStartAudioButton()
            hideStopButton()

            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
        }
        playbackState = PlaybackState.recorded
        updateStatusText(context, playbackState)
    }
    private fun onPlaybackCompletion(holder: VoiceQuestionViewHolder, mp: MediaPlayer?) {
        holder.binding.ivStopRecord.performClick()
    }
    private fun onVoiceButtonClick(
        context: Context,
        answerListener: GridAnswerListener?,
        holder: VoiceQuestionViewHolder,
        surveyQuestion: SurveyQuestion2,
        failCallback: (surveyQuestion: SurveyQuestion2?) -> Unit,
        view: View
    ) {

        // The cast requires the context to be MTKTalteNixActivity. The shared
        // initDialogInProgress flag blocks repeat taps while a permission request is open; this
        // method clears it only when permission is denied.
        val activityContext = context as MTKTalteNixActivity
        if (activityContext.initDialogInProgress) return
        activityContext.initDialogInProgress = true
        ViewUtils.addHaptic(view)

        // The result lambda runs once permission is resolved. On a grant, it picks the cache
        // folder and file, then hands recording to the listener.
        answerListener?.onRequestPermissions(
            VOICE_PERMISSION_REQUEST,
            getRecordPermissions()
        ) { permissionGranted ->
            if (permissionGranted) {
                // Create a cache directory if it doesn't exist
                 voiceCacheDir = File(
                    activityContext.externalCacheDir!!.absolutePath,
                    "VoiceCache"
                )

                // mkdirs also creates any missing parent folders of VoiceCache.
                if (!voiceCacheDir!!.exists()) {
                    voiceCacheDir!!.mkdirs()
                }

                // Define the base file path using the current time and object id
                val timestamp = System.currentTimeMillis()
                // The file name joins the object id and the current time, so id "q1" at time
                // 123456 gives VoiceCache/q1_123456.wav, and each new recording gets its own file.
                val objectId = surveyQuestion.objectId
                recordingFile = File(
                    "$voiceCacheDir/${objectId}_${timestamp}.wav"
                )

                // Request to start media recording after creating directory and setting file
                answerListener.recordMedia(
                    context, "voice", surveyQuestion.objectId, locale,
                    recordingFile, maxDurationMs
                ) { objectId, localFileUrl, accessUrl, duration ->
                    if (objectId != null && localFileUrl != null && accessUrl != null && duration != null) {
                        // The answer is stored only when all four result values are non-null;
                        // otherwise the question is left unchanged and the callback is not called.
                        surveyQuestion.localRecording = KmmLocalRecording(
                            duration = duration.toInt(),
                            url = localFileUrl
                        )
                        // The answer order is access url, object id, then duration.
                        surveyQuestion.answers = listOf(accessUrl, objectId, duration)
                        SurveyDataManager.updateSurveyQuestionWith(surveyQuestion)
                        failCallback(surveyQuestion)
                    }
                }
            } else {
                activityContext.initDialogInProgress = false
            }
        }

    }


    /**
     * Discards the current recording: stops any playback, deletes the file, returns the layout to
     * ready and clears the stored answer.
     */
    private fun onRefreshClick(
        holder: VoiceQuestionViewHolder,
        context: Context,
        surveyQuestion: SurveyQuestion2,
        failCallback: (surveyQuestion: SurveyQuestion2?) -> Unit,
        view: View
    ) {
        ViewUtils.addHaptic(view)
        if (playbackState == PlaybackState.playing) {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
        }

        // recordingFile is expected to be set here, because the refresh button is only shown after
        // onBind restores a saved recording.
        recordingFile!!.delete()
        playbackState = PlaybackState.ready
        updateStatusText(context, playbackState)

        setRefreshEnabled(false)
        setStopEnabled(false)
        hideRefreshButton()
        hideStopButton()
        hideStartAudio()
        hideProgressBar()
        showVoiceButton()
        hideRecordSec()
        // The progress reset runs on a background thread after a short pause; setRecordProgress
        // posts the actual change to the main thread.
        Thread{
            resetProgressDelayed(holder)
        }.start()

        // The answer and the local recording are cleared before removeAnswer and the callback run,
        // so both see the question with no answer.
        surveyQuestion.answers = null
        surveyQuestion.localRecording = null
        SurveyDataManager.removeAnswer(surveyQuestion)
        failCallback(surveyQuestion)
    }

    private fun resetProgressDelayed(holder: VoiceQuestionViewHolder){
        try {
            // If the pause is interrupted, the stack trace is printed and the progress is still
            // reset to 0.
            Thread.sleep(10)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        holder.setRecordProgress(0)
    }
}
