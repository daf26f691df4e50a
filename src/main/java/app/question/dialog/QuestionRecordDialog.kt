/*
 * Shows a bottom-anchored dialog that records a spoken answer to one question into the given file,
 * lets the user play it back or record again, and reports the outcome through the callback. It
 * serves as the RecordingView of a RecordingPresenter. Clicks go to the presenter, which calls
 * back here to change the status text, toggle buttons, drive the progress bar and start or stop
 * the recorder and player. The status, recorder, player and last duration are fields shared across
 * these calls. onCreate must run before any presenter call, because binding and presenter are
 * lateinit and are only set there.
 */
package app.question.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.content.res.AppCompatResources
import app.audio.VoicePlayer as AudioPlayer
import app.audio.AudioRecorder
import app.binding.VoiceBottomSheetBinding as QuestionRecordBinding
import app.res.ColorResources as ColorRes
import app.common.res.StringRes2
import app.res.DrawableRes2
import app.res.IdRes
import app.res.StyleRes
import io.lorralor.sdk.common.util.ViewUtils
import java.io.File

/**
 * The callback receives transcript, audio, file path and duration from onRecorded, or four nulls
 * from cancelRecording.
 */
class QuestionRecordDialog(
    context: Context,
    val questionId: String,
    private val locale: String,
    private val audioFile: File?,
    private val maxRecordingTimeMillis: Int,
    private val callback: (String?, String?, String?, Double?) -> Unit
) : Dialog(context), RecordingView, View.OnClickListener {
    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: QuestionRecordBinding

    lateinit var presenter: RecordingPresenter

    private var recorder: AudioRecorder? = null
    private var audioPlayer: AudioPlayer? = null
    /**
     * Replaced by a new empty list each time recording starts and on refreshTranscribe, and
     * transcriptIndex is reset alongside it.
     */
    private lateinit var transcripts: List<String>

    /**
     * Stays null until onCreate sets ready, and currentRecordingStatus maps null to ready.
     */
    private var currentStatus: RecordingStatus? = null
    private var transcriptIndex = 0
    /**
     * Holds the duration of the last stopped recorder and stays 0.0 until the first stop.
     */
    private var duration: Double = 0.0

    enum class RecordingStatus {
        ready, readyCount, recording, recorded, playing
    }

    init {
        // Window features must be requested before content is set, and init runs before onCreate
        // calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = QuestionRecordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.tvCancel.setOnClickListener(this)
        binding.tvSubmit.setOnClickListener(this)
        binding.ivRecordBtn.setOnClickListener(this)
        binding.ivStopRecord.setOnClickListener(this)
        binding.ivRefreshBtn.setOnClickListener(this)
        binding.ivStartAudio.setOnClickListener(this)
        // Submit stays off until the presenter calls enableSubmit(true).
        binding.tvSubmit.isEnabled = false

        // The back key and outside taps cannot close the dialog, so leaving goes through tv_cancel
        // and the presenter.
        setCancelable(false)

        window?.apply {
            setBackgroundDrawable(AppCompatResources.getDrawable(this@QuestionRecordDialog.context, DrawableRes2.layout_round_top_white))

            // The layout params are edited and then assigned back to attributes so that the window
            // applies them.
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.windowAnimations = StyleRes.QuestionDialogAnimation
            attributes = params
            setGravity(Gravity.BOTTOM)
        }

        // The presenter is created after the binding exists, so its view calls can reach the
        // inflated views.
        presenter = RecordingPresenter(this)
        setCurrentStatus(RecordingStatus.ready)
    }

    override fun onClick(v: View) {
        // A haptic is given on every click, and ids not listed below are ignored.
        ViewUtils.addHaptic(v)

        when (v.id) {
            IdRes.tv_cancel -> presenter.onCancel()
            IdRes.tv_submit -> presenter.onSubmit()
            IdRes.iv_record_btn -> presenter.onClickRecord()
            IdRes.iv_stop_record -> presenter.onStopRecord()
            IdRes.iv_refresh_btn -> presenter.onRefresh()
            IdRes.iv_start_audio -> presenter.onStartRecordedAudio()
        }
    }

    /**
     * Only cancel, refresh and playback are disabled, while submit, record and stop keep their
     * state.
     */
    override fun disableAction() {
        binding.tvCancel.isEnabled = false
        binding.ivRefreshBtn.isEnabled = false
        binding.ivStartAudio.isEnabled = false
    }

    override fun enableSubmit(isEnable: Boolean) {
        ViewUtils.runOnMainThread {
            binding.tvSubmit.isEnabled = isEnable
        }
    }

    override fun dismissDialog() {
        dismiss()
    }

    override fun onRecorded(
        transcript: String?,
        audio: String?,
        audioFilePath: String?,
        duration: Double?
    ) {
        // Forwards the result without dismissing, so closing is left to the presenter through
        // dismissDialog.
        callback.invoke(transcript, audio, audioFilePath, duration)
    }

    override fun cancelRecording() {
        callback.invoke(null, null, null, null)
    }

    override val maxRecordingTimeInMilis: Int get() {
        return maxRecordingTimeMillis
    }

    fun getRecordingTime(): Int {
        return maxRecordingTimeMillis
    }

    override val currentRecordingStatus: RecordingStatus get() {
        return currentStatus ?: RecordingStatus.ready
    }

    override val viewContext: Context get() {
        return context
    }

    override fun setCurrentStatus(status: RecordingStatus) {
        // The field is written at once, before the posted UI update, so the presenter reads the
        // new status even while the label lags.
        currentStatus = status

        ViewUtils.runOnMainThread {
            // The colour is reset on every change and only ready overrides it, so the ready colour
            // never sticks to later states.
            binding.tvStatus.setTextColor(context.getColor(ColorRes.mtk_common_base2TextColor))
            when (status) {
                RecordingStatus.ready -> {
                    binding.tvStatus.text = context.getString(StringRes2.common_text_tap_to_audio_record)
                    binding.tvStatus.setTextColor(context.getColor(ColorRes.mtk_common_baseTextColor))
                }

                RecordingStatus.readyCount -> {
                    binding.tvStatus.text = context.getString(StringRes2.common_text_ready)
                }

                RecordingStatus.recording -> {
                    binding.tvStatus.text = context.getString(StringRes2.common_text_audio_recording)
                }

                RecordingStatus.recorded -> {
                    binding.tvStatus.text = context.getString(StringRes2.common_text_audio_recorded)
                }

                RecordingStatus.playing -> {
                    binding.tvStatus.text = context.getString(StringRes2.common_text_playing)
                }
            }
        }

    }

    override val currentQuestionId: String get() {
        return questionId
    }

    override fun removeAudioFile() {
        // With no file, or a file that is already missing, nothing happens.
        audioFile?.apply {
            if (exists()) delete()
        }
    }

    override fun showRecordBtn() {
        binding.ivRecordBtn.visibility = View.VISIBLE
    }

    override fun hideRecordBtn() {
        binding.ivRecordBtn.visibility = View.GONE
    }

    override fun showStopBtn() {
        binding.ivStopRecord.visibility = View.VISIBLE
    }

    override fun hideStopBtn() {
        ViewUtils.runOnMainThread {
            binding.ivStopRecord.visibility = View.GONE
        }
    }

    override fun showRefreshBtn() {
        binding.ivRefreshBtn.visibility = View.VISIBLE
    }

    override fun hideRefreshBtn() {
        binding.ivRefreshBtn.visibility = View.GONE
    }

    override fun showStartAudioBtn() {
        ViewUtils.runOnMainThread {
            binding.ivStartAudio.visibility = View.VISIBLE
        }
    }

    override fun hideStartAudioBtn() {
        binding.ivStartAudio.visibility = View.GONE
    }

    override fun showRecordSec() {
        binding.tvRecordSec.visibility = View.VISIBLE
    }

    override fun hideRecordSec() {
        binding.tvRecordSec.visibility = View.GONE
    }

    override fun setRecordSec(sec: String?) {
        ViewUtils.runOnMainThread {
            binding.tvRecordSec.text = sec
        }
    }

    override fun setRecordSecBackground(resId: Int) {
        ViewUtils.runOnMainThread {
            binding.tvRecordSec.background = AppCompatResources.getDrawable(context, resId)
        }
    }

    override fun showSubmitProgress() {
        binding.pbSubmit.visibility = View.VISIBLE
    }

    override fun hideSubmitBtn() {
        binding.tvSubmit.visibility = View.INVISIBLE
    }

    override fun getDuration(): Double {
        return duration
    }

    override fun audioFileExist(): Boolean {
        return audioFile?.exists() ?: false
    }

    override fun initAndStartAudioPlayer(path: String?) {
        // Any current playback is stopped first, and a null path then leaves nothing playing.
        audioPlayer?.stop()
        path?.apply {
            audioPlayer = AudioPlayer(path) {
                // When playback ends, the presenter is told through onStopRecord, the same entry
                // as the stop button.
                presenter.onStopRecord()
            }
            audioPlayer?.start()
        }
    }

    override fun getAudioFilePath(): String? {
        return audioFile?.absolutePath
    }

    override fun initAndStartAudioRecorder() {
        transcripts = ArrayList()
        transcriptIndex = 0

        startRecorder()
    }

    private fun startRecorder() {
        // A running recorder is stopped before it is replaced, and with no audio file no new
        // recorder starts.
        recorder?.stop()

        getAudioFilePath()?.apply {
            recorder = AudioRecorder(this)
            recorder?.start()
        }
    }

    private fun stopRecorder() {
        recorder?.let {
            it.stop()
            // Duration is read after stop so that it covers the whole take.
            duration = it.getDuration()
        }
        // Clearing the field makes a second stop a no-op that keeps the saved duration.
        recorder = null
    }

    override fun stopAudioRecorder() {
        stopRecorder()
    }

    override fun stopAudioPlayer() {
        audioPlayer?.stop()
        audioPlayer = null
    }

    override fun showRecordProgressbar() {
        ViewUtils.runOnMainThread {
            binding.pbRecord.visibility = View.VISIBLE
        }
    }

    override fun hideRecordProgressbar() {
        // INVISIBLE keeps the bar's layout space so the other views do not shift.
        binding.pbRecord.visibility = View.INVISIBLE
    }

    /**
     * Progress is in milliseconds against a max of maxRecordingTimeMillis. For example, 15000 of
     * 30000 fills half. A secondaryProgress equal to max fills the whole track.
     */
    override fun initRecordProgressbar(progress: Int) {
        binding.pbRecord.progress = progress
        binding.pbRecord.max = maxRecordingTimeMillis
        binding.pbRecord.secondaryProgress = maxRecordingTimeMillis
    }

    override fun setRecordProgressbar(progress: Int) {
        ViewUtils.runOnMainThread {
            binding.pbRecord.progress = progress
        }
    }

    /**
     * Only the list is replaced, and transcriptIndex keeps its value.
     */
    override fun refreshTranscribe() {
        transcripts = ArrayList()
    }

    override fun setEnableStopRecordBtn(isEnable: Boolean) {
        ViewUtils.runOnMainThread {
            binding.ivStopRecord.isEnabled = isEnable
        }
    }

    override fun setEnabledRefreshRecordBtn(isEnable: Boolean) {
        ViewUtils.runOnMainThread {
            binding.ivRefreshBtn.isEnabled = isEnable
        }
    }
}
