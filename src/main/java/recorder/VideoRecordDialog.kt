/*
 * Shows a bottom-sheet dialog for recording a video against a question id. The fragment builds the
 * layout, sends each click to a RecordPresenter, and implements RecordView so the presenter can
 * drive the camera controller, buttons, progress bar and status label. Results leave only through
 * the callback: base64 content, name, path and length after recording, or four nulls on cancel.
 * The recording status is kept in the companion object and read back in onResume. The presenter is
 * created in onViewCreated, so clicks and presenter-driven calls depend on that having run.
 */
package recorder

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.DialogFragment
import app.binding.VideoBottomSheetBinding as RecordDialogBinding
import app.res.ColorResources as ColorRes
import app.res.DrawableRes2
import app.res.IdRes
import app.res.StringRes2
import app.res.StyleRes
import io.lorralor.sdk.common.util.MTKVideoPlayerActivity
import io.lorralor.sdk.common.util.ViewUtils
import io.lorralor.sdk.common.util.ViewUtils.getActivity
import java.io.File

/**
 * Every constructor parameter has a default, so the fragment can be instantiated with no
 * arguments. Such an instance has a null videoFile and a callback that ignores its arguments.
 * recordingTimeInMillis later becomes the progress bar's max.
 */
class VideoRecordDialog(
    private val questionId: String = "",
    private val videoFile: File? = null,
    private var recordingTimeInMillis: Int = 0,
    private val callback: (base64String: String?, fileName: String?, filePath: String?, videoLength: Double?) -> Unit = { _, _, _, _ -> }) : DialogFragment(), RecordView, View.OnClickListener {

    companion object {
        /**
         * This value is shared by all instances through the companion object. It is null until the
         * presenter reports a status, and onDestroyView resets it to null.
         */
        var currentStatus: RecordingStatus? = null

        val TAG = VideoRecordDialog::class.java.simpleName
    }

    private var _binding: RecordDialogBinding? = null
    // This is valid only between onCreateView and onDestroyView. Outside that window the !!
    // operator throws.
    private val binding get() = _binding!!

    // This stays null until buildRecorder first runs, so onPause and onResume forward nothing
    // before then.
    private var recorder: CameraRecordController? = null
    // Starts on the front camera. displayDirectTab updates it, and buildRecorder passes it to the
    // new controller, so a direction change takes effect on the next build.
    private var frontCam = true

    // This is assigned in onViewCreated. onClick and stopRecord read it, so they need that to have
    // happened.
    lateinit var presenter: RecordPresenter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            val ctx = requireContext()
            // requestFeature has to run before the window gets its content, which is why it is
            // called here rather than after the view exists.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(AppCompatResources.getDrawable(ctx, DrawableRes2.layout_round_top_white))
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = RecordDialogBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Clearing the shared status stops a later dialog from starting with this one's recorded
        // state.
        currentStatus = null
    }

    override fun onPause() {
        super.onPause()
        recorder?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // If a video is already recorded, the controller resumes without reinitialising the
        // camera. Any other status, including null, passes true.
        val initCamera =
                currentStatus != RecordingStatus.recorded
        recorder?.onResume(initCamera)
    }

    override fun onStart() {
        super.onStart()
        dialog?.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recreated by the framework (rotation, process restore): the question and callback are
        // not kept, so the sheet closes and the question opens a new one.
        if (savedInstanceState != null) return dismiss()
        binding.tvCancel.setOnClickListener(this)
        binding.tvSubmit.setOnClickListener(this)
        binding.llFrontCam.setOnClickListener(this)
        binding.llRearCam.setOnClickListener(this)
        binding.ivRecordBtn.setOnClickListener(this)
        binding.ivStopRecord.setOnClickListener(this)
        binding.ivRefreshBtn.setOnClickListener(this)
        binding.ivStartVideo.setOnClickListener(this)

        // The initial state matches the front tab: its rear icon is disabled, as
        // displayDirectTab(true) would leave it, and there is nothing to submit yet.
        binding.ivRearCam.isEnabled = false
        binding.tvSubmit.isEnabled = false

        // attachView runs before init, so the presenter already holds this view if init calls back
        // into it.
        presenter = RecordPresenter()
        presenter.attachView(this)
        presenter.init()

        dialog?.window?.apply {
            setWindowAnimations(StyleRes.QuestionDialogAnimation)
            // Full width, content height and bottom gravity together give the sheet its shape.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun onClick(view: View) {
        ViewUtils.addHaptic(view)

        // The camera tabs pass true for front and false for rear. The play button skips the
        // presenter and opens the player activity directly.
        when (view.id) {
            IdRes.tv_cancel -> presenter.onCancel()
            IdRes.tv_submit -> presenter.onSubmit()
            IdRes.ll_front_cam -> presenter.camDirection(true)
            IdRes.ll_rear_cam -> presenter.camDirection(false)
            IdRes.iv_record_btn -> presenter.onClickRecord()
            IdRes.iv_stop_record -> presenter.onStopRecord()
            IdRes.iv_refresh_btn -> presenter.onRefresh()
            IdRes.iv_start_video -> {
                // Playback opens only if the file exists on disk. The player receives the plain
                // file path under the uriString key.
                if (videoFile!!.exists()) {
                    val intent = Intent(context, MTKVideoPlayerActivity::class.java).apply {
                        putExtra("uriString", videoFile.path)
                    }
                    context?.startActivity(intent)
                }
            }
        }
    }

    override fun getViewContext(): Context {
        return requireContext()
    }

    override fun getQuestionId(): String {
        return questionId
    }

    override fun videoFileExist(): Boolean {
        // A null file counts as absent.
        return videoFile?.exists() == true
    }

    override fun getVideoFilePath(): String? {
        return videoFile?.absolutePath
    }

    override fun getRecordingTimeInMilis(): Int {
        return recordingTimeInMillis
    }

    // Setters like this one go through ViewUtils.runOnMainThread, while plain show/hide methods
    // such as showStopRecordBtn change the view directly.
    override fun setEnabledRefreshRecordBtn(enable: Boolean) {
        ViewUtils.runOnMainThread { binding.ivRefreshBtn.isEnabled = enable }
    }

    override fun showStopRecordBtn() {
        binding.ivStopRecord.visibility = View.VISIBLE
    }

    override fun hideStopRecordBtn() {
        ViewUtils.runOnMainThread { binding.ivStopRecord.visibility = View.GONE }
    }

    override fun stopRecord() {
        presenter.onStopRecord()
    }

    override fun startCameraRecorder(path: String?) {
        // A null path starts nothing. Otherwise the path is set on the controller before start is
        // called.
        if (path == null) return
        ViewUtils.runOnMainThread {
            recorder?.setPath(path)
            recorder?.start()
        }
    }

    override fun removeVideoFile() {
        // The file is deleted only if it exists, and the result of delete is not checked.
        videoFile?.apply {
            if (exists())
                delete()
        }
    }

    override fun getDuration(videoFilePath: String): Double {
        // MediaPlayer.create returns null when the source cannot be opened, which gives 0.0. The
        // duration is in milliseconds, so 12500 becomes 12.5 seconds, and the player is released
        // before returning.
        val mediaPlayer = MediaPlayer.create(context, Uri.parse(videoFilePath)) ?: return 0.0
        val duration = mediaPlayer.duration
        val seconds = duration / 1000.0
        mediaPlayer.release()
        return seconds
    }

    override fun showStartVideoBtn() {
        ViewUtils.runOnMainThread {
            binding.ivStartVideo.apply {
                visibility = View.VISIBLE
                isEnabled = true
            }
        }
    }

    override fun hideStartVideoBtn() {
        binding.ivStartVideo.visibility = View.GONE
    }

    override fun setRecordProgressbar(progress: Int) {
        ViewUtils.runOnMainThread { binding.pbRecord.progress = progress }
    }

    override fun initRecordProgressbar() {
        // Max and secondary progress both take the recording limit, so the secondary bar shows the
        // full span behind the primary one. With 30000, a progress of 15000 fills half.
        binding.apply {
            pbRecord.progress = 0
            recordingTimeInMillis.let {
                pbRecord.max = it
                pbRecord.secondaryProgress = it
            }

        }
    }

    override fun updateCurrentStatus(status: RecordingStatus?) {
        // The status is stored at once. The block run through runOnMainThread reads currentStatus
        // again when it runs, and null or unlisted statuses give an empty label.
        currentStatus = status
        ViewUtils.runOnMainThread {
            binding.tvRecordStatus.text = when (currentStatus) {
                RecordingStatus.ready -> context?.getString(StringRes2.common_text_tap_to_video_record)
                RecordingStatus.readyCount -> context?.getString(StringRes2.common_text_ready)
                RecordingStatus.recording -> context?.getString(StringRes2.common_text_video_recording)
                RecordingStatus.recorded -> context?.getString(StringRes2.common_text_video_recorded)
                else -> ""
            }
        }
    }

    override fun disableAction() {
        // This disables cancel, refresh and playback and hides stop, but leaves the camera tabs
        // and submit as they are.
        binding.tvCancel.isEnabled = false
        binding.ivRefreshBtn.isEnabled = false
        binding.ivStartVideo.isEnabled = false
        binding.ivStopRecord.visibility = View.GONE
    }

    override fun showSubmitProgress() {
        binding.pbSubmit.visibility = View.VISIBLE
    }

    override fun hideSubmitBtn() {
        binding.tvSubmit.visibility = View.INVISIBLE
    }

    override fun onRecorded(base64String: String?, fileName: String?, filePath: String?, videoLength: Double?) {
        // The presenter's result is passed on unchanged to the callback supplied by the caller.
        callback(base64String, fileName, filePath, videoLength)
    }

    override fun displayDirectTab(front: Boolean) {
        val ctx = requireContext()
        frontCam = front
        if (front) {
            // The selected tab's bar gets the primary colour and the other gets the separator
            // colour. Each icon is enabled only for the current direction.
            binding.viewFrontBar.tint(ColorRes.mtk_common_primaryColor, ctx)
            binding.viewRearBar.tint(ColorRes.mtk_common_baseSeperator, ctx)
        } else {
            binding.viewFrontBar.tint(ColorRes.mtk_common_baseSeperator, ctx)
            binding.viewRearBar.tint(ColorRes.mtk_common_primaryColor, ctx)
        }
        binding.ivFrontCam.isEnabled = front
        binding.ivRearCam.isEnabled = !front
    }

    override fun enableSubmit(enabled: Boolean) {
        ViewUtils.runOnMainThread { binding.tvSubmit.isEnabled = enabled }
    }

    override fun isFrontCam(): Boolean {
        return frontCam
    }

    override fun getBase64String(videoFilePath: String?): String? {
        // A null path returns null without calling the converter.
        return videoFilePath?.let { ViewUtils.convertMediaFileToBase64(it) }
    }

    override fun getCurrentRecordingStatus(): RecordingStatus? {
        return currentStatus
    }

    override fun buildRecorder() {
        ViewUtils.runOnMainThread {
            // The previous controller is cleared before a new one is built. If there is no context
            // or no activity, recorder keeps pointing at the cleared controller.
            recorder?.clear()
            context?.let {
                val activity = it.getActivity() ?: return@runOnMainThread
                // The new controller is created with the current frontCam value and attached to
                // the camera container view.
                recorder = CameraRecordController(activity, frontCam, binding.flCameraContainer)
                recorder?.build()
            }
        }
    }

    override fun dismissDialog() {
        dismiss()
    }

    override fun clearRecorder() {
        recorder?.clear()
    }

    override fun cancelRecording() {
        // Cancellation uses the same callback as a finished recording, with all four values null.
        callback(null, null, null, null)
    }

    override fun setCamDirectionAlpha(alpha: Float) {
        ViewUtils.runOnMainThread { binding.llCamDirection.alpha = alpha }
    }

    override fun setEnableStopRecordBtn(enable: Boolean) {
        ViewUtils.runOnMainThread { binding.ivStopRecord.isEnabled = enable }
    }

    override fun setRecordSec(sec: String?) {
        ViewUtils.runOnMainThread { binding.tvRecordSec.text = sec }
    }

    override fun setRecordSecBackground(resId: Int) {
        // The drawable is resolved with requireContext inside the block when it runs.
        ViewUtils.runOnMainThread { binding.tvRecordSec.background = AppCompatResources.getDrawable(requireContext(), resId) }
    }

    override fun showRecordSec() {
        binding.tvRecordSec.visibility = View.VISIBLE
    }

    override fun hideRecordSec() {
        binding.tvRecordSec.visibility = View.GONE
    }

    override fun showRecordBtn() {
        binding.ivRecordBtn.visibility = View.VISIBLE
    }

    override fun hideRecordBtn() {
        binding.ivRecordBtn.visibility = View.GONE
    }

    override fun showCameraProgressbar() {
        binding.pbCamera.visibility = View.VISIBLE
    }

    override fun hideCameraProgressbar() {
        ViewUtils.runOnMainThread { binding.pbCamera.visibility = View.GONE }
    }

    override fun stopCameraRecorder() {
        // Stopping goes through runOnMainThread, like startCameraRecorder, and does nothing while
        // no controller has been built.
        ViewUtils.runOnMainThread { recorder?.stop() }
    }
}

/** Colours a camera tab's bar with a colour resource. */
private fun View.tint(colorRes: Int, context: Context) = setBackgroundColor(context.getColor(colorRes))
