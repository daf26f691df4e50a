/*
 * Binds a video-recording question. It shows either a pre-recording layout or a recorded layout
 * with a thumbnail, depending on whether the question has a local recording URL. The record button
 * asks the listener for camera and audio permission. It then picks a cache file and has the
 * listener record into it. On completion it stores the recording and answers and notifies the
 * callback. The play and refresh buttons act on the same videoFile field.
 */
package survey.ui

import android.Manifest
import android.content.Context
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ItemVideoQuestionBinding
import app.cloud.SurveyDataManager
import io.lorralor.sdk.common.util.ViewUtils
import io.lorralor.sdk.taltenix.ui.MTKTalteNixActivity
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import model.LocalRecording
import listener.GridAnswerListener
import recording.RecordingFragment
import java.io.File

class VideoQuestionViewHolder constructor(val binding: ItemVideoQuestionBinding) :
    QuestionViewHolder(binding.root) {

    /**
     * Either the saved recording's path or the target of the latest recording request. The play
     * handlers check exists() because a started recording may never have written the file.
     */
    private var videoFile: File? = null
    private var videoCacheDir: File? = null
    lateinit var locale: String
    var maxDurationMs = 0

    private fun requiredPermissions() =
        arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)

    fun onBind(
                context: Context,
               question: KmmSurveyQuestion,
               listener: GridAnswerListener?,
               callback: (question: KmmSurveyQuestion) -> Unit,
    ) {
        super.setHeaderArea(question)
        super.setAttachmentInteractions()

        super.setQuestionNumberAndGuideText(context, question)

        val videoRule = question.question?.recordingRule
        // The rule length is in seconds. Example: 45 gives 45000 ms, while 0, a negative value or
        // a missing rule gives 30000.
        maxDurationMs = videoRule?.length?.let { len -> if(len > 0) len * 1000 else  30000 } ?: 30000
        locale = videoRule?.locale ?: "en"

        // apply returns the non-null URL string, so the run block executes only when there is no
        // recording URL. The URL is used as a local file path for the thumbnail.
        question.localRecording?.url?.apply {
            binding.llBeforeRecord.visibility = View.GONE
            binding.llRecorded.visibility = View.VISIBLE

            videoFile = File(this)
            val thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(videoFile!!.absolutePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)
            binding.ivThumbnail.setImageBitmap(thumbnailBitmap)

        } ?: run {
            binding.llBeforeRecord.visibility = View.VISIBLE
            binding.llRecorded.visibility = View.GONE
        }

        binding.ivRecordBtnVideo.setOnClickListener {
            // The context must be that activity type. A RecordingFragment already shown under its
            // tag blocks a second recorder on repeated taps.
            if ((context as MTKTalteNixActivity).supportFragmentManager.findFragmentByTag(RecordingFragment.TAG) == null) {
                ViewUtils.addHaptic(it)
                listener?.onRequestPermissions(VIDEO_PERMISSION_REQUEST, requiredPermissions()) { isGranted ->
                    if (isGranted) {
                        videoCacheDir = File(
                            (context as MTKTalteNixActivity).externalCacheDir!!.absolutePath,
                            "VideoCache"
                        )
                        videoCacheDir?.apply { if(!exists()) mkdirs() }
                        val timestamp = System.currentTimeMillis()
                        val mediaName = question.objectId!!
                        // Example: objectId "abc" at timestamp 1000 gives "abc_1000.mp4" inside
                        // the VideoCache directory under the external cache dir. objectId must be
                        // non-null.
                        videoFile = File("${videoCacheDir}/${mediaName}_${timestamp}.mp4")
                        listener?.recordMedia(
                            context = context,
                            mediaType = "video",
                            mediaName = mediaName,
                            locale = locale,
                            videoFile,
                            maxDurationMs = maxDurationMs,
                            onCompleted = { url, thumbUrl, duration, fileLength ->
                                if (url != null && fileLength != null && duration != null && thumbUrl != null) {
                                    question.localRecording = LocalRecording(fileLength.toInt(), thumbUrl)
                                    question.answers = listOf(duration, url, fileLength)
                                    SurveyDataManager.updateSurveyQuestionWith(question)
                                    callback.invoke(question)
                                }
                            }
                        )
                    }
                }
            }
        }

        // Listeners are replaced on each bind, so a recycled holder acts on the question it was
        // last bound to.
        binding.ivThumbnail.setOnClickListener {
            ViewUtils.addHaptic(it)
            if(videoFile?.exists() == true) {
                listener?.playVideo(videoFile!!)
            }
        }

        binding.ivStartVideo.setOnClickListener {
            ViewUtils.addHaptic(it)
            if(videoFile?.exists() == true) {
                listener?.playVideo(videoFile!!)
            }
        }

        binding.ivRefreshBtn.setOnClickListener {
            ViewUtils.addHaptic(it)
            // Returns to the pre-recording layout and clears the file, the local recording and the
            // stored answer. The callback then lets the owner refresh.
            binding.llBeforeRecord.visibility = View.VISIBLE
            binding.llRecorded.visibility = View.GONE
            videoFile?.delete()
            question.localRecording = null
            question.answers = null
            SurveyDataManager.removeAnswer(question)
            callback.invoke(question)
        }
    }

    companion object {
        const val VIDEO_PERMISSION_REQUEST = 9984
        fun from(parent: ViewGroup): VideoQuestionViewHolder {
            val binding = ItemVideoQuestionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VideoQuestionViewHolder(binding)
        }
    }
}
