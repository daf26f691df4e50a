/*
 * Shows a bottom-sheet dialog that records a spoken answer for one question into a given file,
 * plays it back, and hands the result to a callback. Clicks on the six controls are passed to a
 * VoiceDialogPresenter, which is given this dialog as its view. Through the VoiceDialogView
 * overrides it starts and stops the recorder and player, changes the RecordingStatus label, and
 * shows, hides or enables controls and the progress bar. The binding and presenter are lateinit
 * and are set in onCreate, so no view method may run before the dialog is created.
 */
package voicedialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.ColorRes
import androidx.appcompat.content.res.AppCompatResources
import app.audio.AudioRecorder
import app.audio.VoicePlayer
import app.binding.VoiceBottomSheetBinding
import app.res.ColorResources
import app.res.StringResources
import app.res.DrawableRes2 as AppDrawables
import app.res.IdRes as Id
import app.res.StyleRes
import io.lorralor.sdk.common.util.ViewUtils
import java.io.File

/**
 * recordingTime is read as a limit in milliseconds and becomes the progress bar maximum. The
 * callback gets the object id, path, transcription and duration through onRecorded, or four nulls
 * through cancelRecording.
 */
class QuestionRecordDialog(
        context: Context,
        val questionId: String,
        private val locale: String,
        private val audioFile: File?,
        val recordingTime: Int,
        callback: (String?, String?, String?, Double?) -> Unit
) : Dialog(context), VoiceDialogView, View.OnClickListener {

    /**
     * Until setCurrentStatus first runs, currentRecordingStatus reports ready.
     */
    enum class RecordingStatus {
        ready, readyCount, recording, recorded, playing
    }

    private var callback: ((String?, String?, String?, Double?) -> Unit)? = callback

    private var currentStatus: RecordingStatus? = null
    private var transcriptions: MutableList<String>? = null
    private var transcribeIndex = 0

    override val currentQuestionId: String
        get() = questionId

    override val maxRecordingTimeInMilis: Int
        get() = recordingTime

    override val audioFilePath: String?
        get() = audioFile?.absolutePath

    /**
     * Only stopRecording writes this, from the recorder's own duration, so it stays 0.0 until a
     * recording has been stopped.
     */
    override var duration: Double = 0.0
        private set

    override val currentRecordingStatus: RecordingStatus
        get() = currentStatus ?: RecordingStatus.ready

    private var audioRecorder: AudioRecorder? = null
    private var audioPlayer: VoicePlayer? = null

    lateinit var binding: VoiceBottomSheetBinding
    lateinit var presenter: VoiceDialogPresenter

    override val viewContext: Context
        get() = context

    /**
     * Android requires window features to be requested before content is set; the init block runs
     * before onCreate calls setContentView.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * Uses the theme-aware Resources.getColor overload, so colours that depend on the theme
     * resolve against this dialog's context.
     */
    private fun resolveColor(@ColorRes colorRes:Int, context:Context):Int{
        return context.resources.getColor(colorRes, context.theme)
    }

    /**
     * Any running recorder is stopped first so that two recorders never write the same file.
     * Without an audio file the path is null, nothing starts and audioRecorder stays null.
     */
    private fun startRecording() {
        audioRecorder?.stop()
        val path = audioFilePath
        if (path != null) {
            audioRecorder = AudioRecorder(path).apply {
                start()
            }
        }
    }

    // Stops the recorder and keeps the length of what was recorded.
    private fun stopRecording() {
        audioRecorder?.let {
            it.stop()
            duration = it.duration
        }
        // Clearing the field makes a second stop a no-op, and duration keeps the last measured
        // value.
        audioRecorder = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = VoiceBottomSheetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.tvCancel.setOnClickListener(this)
        binding.tvSubmit.setOnClickListener(this)

        binding.ivRecordBtn.setOnClickListener(this)
        binding.ivStopRecord.setOnClickListener(this)
        binding.ivRefreshBtn.setOnClickListener(this)
        binding.ivStartAudio.setOnClickListener(this)

        // Submit stays disabled until the presenter calls enableSubmit(true).
        binding.tvSubmit.isEnabled = false

        // Back presses and outside taps cannot close the dialog, so it only ends through the
        // presenter's cancel or submit path.
        setCancelable(false)

        // Sets a full-width, content-high window pinned to the bottom, with a rounded-top
        // background and the question dialog animation.
        window?.run {
            setBackgroundDrawable(AppCompatResources.getDrawable(context, AppDrawables.layout_round_top_white))
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.windowAnimations = StyleRes.QuestionDialogAnimation
            attributes = params
            setGravity(Gravity.BOTTOM)
        }

        // The presenter is built only after the binding exists, because it drives views through
        // this dialog. setCurrentStatus also writes binding.tvStatus.
        presenter = VoiceDialogPresenter(this)
        setCurrentStatus(RecordingStatus.ready)
    }

    override fun onClick(v: View) {
        // Haptic feedback fires for every click; an id that matches no branch only gets the
        // haptic.
        ViewUtils.addHaptic(v)
        when (v.id) {
            Id.tv_cancel -> {
                presenter.onCancel()
            }
            Id.tv_submit -> {
                presenter.onSubmit()
            }
            Id.iv_record_btn -> {
                presenter.onClickRecord()
            }
            Id.iv_stop_record -> {
                presenter.onStopRecord()
            }
            Id.iv_refresh_btn -> {
                presenter.onRefresh()
            }
            Id.iv_start_audio -> {
                presenter.onStartRecordedAudio()
            }
        }
    }

    /**
     * The status field updates at once on the calling thread, while the label changes later on the
     * main thread. The colour is first reset to base2TextColor, and only ready overrides it with
     * baseTextColor.
     */
    override fun setCurrentStatus(status: RecordingStatus) {
        currentStatus = status
        ViewUtils.runOnMainThread {
            binding.tvStatus.setTextColor(resolveColor(ColorResources.mtk_common_base2TextColor, context))
            when (status) {
                RecordingStatus.ready -> {
                    binding.tvStatus.text = context.getString(StringResources.common_text_tap_to_audio_record)
                    binding.tvStatus.setTextColor(resolveColor(ColorResources.mtk_common_baseTextColor, context))
                }
                RecordingStatus.readyCount -> {
                    binding.tvStatus.text = context.getString(StringResources.common_text_ready)
                }
                RecordingStatus.recording -> {
                    binding.tvStatus.text = context.getString(StringResources.common_text_audio_recording)
                }
                RecordingStatus.recorded -> {
                    binding.tvStatus.text = context.getString(StringResources.common_text_audio_recorded)
                }
                RecordingStatus.playing -> {
                    binding.tvStatus.text = context.getString(StringResources.common_text_playing)
                }
            }
        }
    }
    /**
     * Only forwards the values to the callback; closing the dialog is left to dismissDialog.
     */
    override fun onRecorded(objectId: String?, path: String?, transcription: String?, duration: Double?) {
        callback?.invoke(objectId, path, transcription, duration)
    }

    /**
     * Empties the transcription list and index before each new recording, so earlier results do
     * not carry over.
     */
    override fun initAndStartAudioRecorder() {
        transcriptions = ArrayList()
        transcribeIndex = 0
        startRecording()
    }

    override fun stopAudioRecorder() {
        stopRecording()
    }

    /**
     * When playback ends, the player's completion lambda calls presenter.onStopRecord, which
     * reuses the stop handler. A null path stops any current player but starts no new one.
     */
    override fun initAndStartAudioPlayer(audioFilePath: String?) {
        audioPlayer?.stop()
        if (audioFilePath != null) {
            audioPlayer = VoicePlayer(audioFilePath) {
                presenter.onStopRecord()
            }.apply {
                start()
            }
        }
    }

    override fun stopAudioPlayer() {
        audioPlayer?.stop()
        audioPlayer = null
    }

    override fun audioFileExist(): Boolean {
        // audioFile is a constructor val, so the null check smart-casts it for exists().
        return audioFile != null && audioFile.exists()
    }

    override fun refreshTranscribe() {
        transcriptions = ArrayList()
    }

    /**
     * Deletes the file only if it is present; a missing or null file is ignored.
     */
    override fun removeAudioFile() {
        if (audioFile != null && audioFile.exists()) {
            audioFile.delete()
        }
    }

    /**
     * Four nulls tell the caller that no answer was recorded; the dialog itself is not dismissed
     * here.
     */
    override fun cancelRecording() {
        callback?.invoke(null, null, null, null)
    }

    override fun dismissDialog() {
        dismiss()
    }

    /**
     * Only some view methods post to the main thread. Methods like hideRecordProgressbar,
     * showStopBtn and showRecordBtn touch views directly and must already be called on it.
     */
    override fun showRecordProgressbar() {
        ViewUtils.runOnMainThread {
            binding.pbRecord.visibility = View.VISIBLE
        }
    }

    override fun hideRecordProgressbar() {
        binding.pbRecord.visibility = View.INVISIBLE
    }

    /**
     * With recordingTime 30000 and currentMils 0, the bar starts empty over a full secondary track
     * of 30000, and later setRecordProgressbar values are measured in the same milliseconds.
     */
    override fun initRecordProgressbar(currentMils: Int) {
        binding.pbRecord.progress = currentMils
        binding.pbRecord.max = maxRecordingTimeInMilis
        binding.pbRecord.secondaryProgress = maxRecordingTimeInMilis
    }

    override fun setRecordProgressbar(progress: Int) {
        ViewUtils.runOnMainThread {
            binding.pbRecord.progress = progress
        }
    }

    override fun setRecordSec(recordSec: String?) {
        ViewUtils.runOnMainThread {
            binding.tvRecordSec.text = recordSec
        }
    }

    override fun setRecordSecBackground(backgroundRes: Int) {
        ViewUtils.runOnMainThread {
            binding.tvRecordSec.background = AppCompatResources.getDrawable(context, backgroundRes)
        }
    }

    override fun showRecordSec() {
        binding.tvRecordSec.visibility = View.VISIBLE
    }

    override fun hideRecordSec() {
        binding.tvRecordSec.visibility = View.GONE
    }

    override fun showStopBtn() {
        binding.ivStopRecord.visibility = View.VISIBLE
    }

    override fun hideStopBtn() {
        ViewUtils.runOnMainThread {
            binding.ivStopRecord.visibility = View.GONE
        }
    }

    override fun setEnableStopRecordBtn(enable: Boolean) {
        ViewUtils.runOnMainThread {
            binding.ivStopRecord.isEnabled = enable
        }
    }

    override fun showRefreshBtn() {
        binding.ivRefreshBtn.visibility = View.VISIBLE
    }

    override fun hideRefreshBtn() {
        binding.ivRefreshBtn.visibility = View.GONE
    }

    override fun showSubmitProgress() {
        binding.pbSubmit.visibility = View.VISIBLE
    }

    override fun setEnabledRefreshRecordBtn(enable: Boolean) {
        ViewUtils.runOnMainThread {
            binding.ivRefreshBtn.isEnabled = enable
        }
    }

    override fun showRecordBtn() {
        binding.ivRecordBtn.visibility = View.VISIBLE
    }

    override fun showStartAudioBtn() {
        ViewUtils.runOnMainThread {
            binding.ivStartAudio.visibility = View.VISIBLE
        }
    }

    override fun hideSubmitBtn() {
        binding.tvSubmit.visibility = View.INVISIBLE
    }

    override fun hideStartAudioBtn() {
        binding.ivStartAudio.visibility = View.GONE
    }

    override fun hideRecordBtn() {
        binding.ivRecordBtn.visibility = View.GONE
    }

    override fun enableSubmit(enable: Boolean) {
        ViewUtils.runOnMainThread {
            binding.tvSubmit.isEnabled = enable
        }
    }

    /**
     * Disables cancel, refresh and playback, but leaves the record, stop and submit controls
     * unchanged.
     */
    override fun disableAction() {
        binding.tvCancel.isEnabled = false
        binding.ivRefreshBtn.isEnabled = false
        binding.ivStartAudio.isEnabled = false
    }
}
