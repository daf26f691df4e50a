/*
 * Shows a survey question answered with a video, switching between a panel for recording and a
 * panel for a finished recording with a thumbnail. onBind reads the recording rule into a time
 * limit and locale, restores any saved recording, then sets up four click handlers. Recording asks
 * the listener for permissions, creates a cache file, calls recordMedia, and writes the result
 * into the question before saving it through SurveyDataManager and reporting it through callback.
 * Refresh reverses this by deleting the file and clearing the answer.
 */
package app.survey.likert

import android.Manifest
import android.content.Context
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import app.binding.VideoViewHolderBinding
import app.network.SurveyDataManager
import app.survey.GridAnswerListener
import io.lorralor.sdk.common.util.ViewUtils
import io.lorralor.sdk.taltenix.ui.MTKTalteNixActivity
import model.KmmLocalRecording
import model.SurveyQuestion2
import recorder.VideoRecordDialog
import java.io.File

class VideoQuestionViewHolder(
    val binding: VideoViewHolderBinding
) : SurveyQuestionViewHolder(binding.root) {

    companion object {
        /**
         * Request code sent with the permission request so the listener can tell this request
         * apart.
         */
        const val VIDEO_PERMISSION_REQUEST = 9984

        fun from(parent: ViewGroup): VideoQuestionViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = VideoViewHolderBinding.inflate(layoutInflater, parent, false)
            return VideoQuestionViewHolder(binding)
        }
    }

    /**
     * State shared between onBind and the click handlers; videoFile comes either from a restored
     * recording or from a new recording path.
     */
    private var cacheDir: File? = null
    private var videoFile: File? = null

    /**
     * Milliseconds, built from a length in seconds: 45 becomes 45000, and the default is 30000.
     */
    private var recordLimitMillis = 0
    /**
     * Set on every onBind path before the record handler reads it.
     */
    private lateinit var locale: String

    private fun recordPermissions() = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)


    fun onBind(
        context: Context, surveyQuestion: SurveyQuestion2, gridAnswerListener: GridAnswerListener?,
        callback: (surveyQuestion: SurveyQuestion2) -> Unit
    ) = binding.run {
        setHeaderArea(surveyQuestion)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, surveyQuestion)

        // A missing or non-positive length falls back to 30 seconds; a missing rule gives 30
        // seconds and "en".
        surveyQuestion.question?.recordingRule?.let { recordingRule ->
            recordingRule.length?.takeIf { it > 0 }?.let {
                this@VideoQuestionViewHolder.recordLimitMillis = it * 1000
            } ?: kotlin.run {
                this@VideoQuestionViewHolder.recordLimitMillis = 30 * 1000
            }
            this@VideoQuestionViewHolder.locale = recordingRule.locale ?: "en"
        } ?: kotlin.run {
            this@VideoQuestionViewHolder.recordLimitMillis = 30 * 1000
            this@VideoQuestionViewHolder.locale = "en"
        }

        // If a recording exists but its url is null, the inner let yields null, so the elvis
        // branch runs and the record panel is shown.
        surveyQuestion.localRecording?.let {
            it.url?.let {
                llBeforeRecord.visibility = GONE
                llRecorded.visibility = VISIBLE
                videoFile = File(it)

                // The thumbnail is built from the file on disk at bind time.
                ThumbnailUtils.createVideoThumbnail(videoFile!!.absolutePath,
                    MediaStore.Images.Thumbnails.FULL_SCREEN_KIND)
                    .let { bitmap -> ivThumbnail.setImageBitmap(bitmap) }
            }
        } ?: kotlin.run {
            llBeforeRecord.visibility = VISIBLE
            llRecorded.visibility = GONE
        }

        //region Private Methods of onBind
        fun onRecordClick(it: View) {
            // The cast lets supportFragmentManager be used below; it throws if the context is
            // another type.
            context as MTKTalteNixActivity
            // Returns early while the record dialog is already showing, so repeated taps do not
            // open it twice.
            if (context.supportFragmentManager.findFragmentByTag(VideoRecordDialog.TAG) != null) return
            ViewUtils.addHaptic(it)
            gridAnswerListener?.onRequestPermissions(VIDEO_PERMISSION_REQUEST, recordPermissions()) {
                if (it) {
                    cacheDir = File(context.externalCacheDir!!.absolutePath, "VideoCache")
                    if (!cacheDir!!.exists()) cacheDir!!.mkdirs()

                    val now = System.currentTimeMillis()
                    val objectId = surveyQuestion.objectId!!
                    // Named from the object id and the current millis, e.g. q12_<millis>.mp4, so
                    // each take gets its own file.
                    videoFile = File("$cacheDir/${objectId}_${now}.mp4")

                    gridAnswerListener.recordMedia(
                        context, "video", objectId, this@VideoQuestionViewHolder.locale,
                        videoFile, recordLimitMillis,
                        { p1: String?, p2: String?, p3: String?, p4: Double? ->
                            if (p1 != null && p4 != null && p3 != null && p2 != null) {
                                surveyQuestion.localRecording = KmmLocalRecording(p4.toInt(), p2)
                                surveyQuestion.answers = listOf(p3, p1, p4)

                                SurveyDataManager.updateSurveyQuestionWith(surveyQuestion)
                                callback(surveyQuestion)
                            }
                        }
                    )
                }
            }
        }

        fun onThumbnailClick(it: View) {
            ViewUtils.addHaptic(it)
            // Playback happens only if the file still exists on disk.
            videoFile?.takeIf { it.exists() }?.let { file ->
                gridAnswerListener?.playVideo(file)
            }
        }

        fun onPlayClick(it: View) {
            ViewUtils.addHaptic(it)
            videoFile?.takeIf { it.exists() }?.let { file ->
                gridAnswerListener?.playVideo(file)
            }
        }

        fun onRefreshClick(it: View) {
            ViewUtils.addHaptic(it)

            llBeforeRecord.visibility = VISIBLE
            llRecorded.visibility = GONE

            // The delete result is ignored; the answer is cleared and removed even if the file was
            // already gone.
            videoFile?.delete()

            surveyQuestion.localRecording = null
            surveyQuestion.answers = null

            SurveyDataManager.removeAnswer(surveyQuestion)
            callback(surveyQuestion)
        }
        //endregion

        fun setAnswerArea() {
            ivRecordBtnVideo.setOnClickListener { onRecordClick(it) }
            ivThumbnail.setOnClickListener { onThumbnailClick(it) }
            ivStartVideo.setOnClickListener { onPlayClick(it) }
            ivRefreshBtn.setOnClickListener { onRefreshClick(it) }
        }

        // Listeners are set again on each bind, so the handlers capture the question currently
        // being bound.
        setAnswerArea()
    }
}
