/*
 * Shows a survey image-upload question as a row of thumbnails with remove buttons, plus an upload
 * button that opens a media picker. onBind stores the question and callback in fields. A picked
 * file goes, on the main-thread scope, to handleFileUri, which uploads it, appends the returned id
 * and bitmap to the question, saves it through SurveyDataManager, calls the callback and redraws
 * the row. Remove buttons act on the same stored question and find their tile, answer and local
 * image by the file id kept in view tags.
 */
package survey.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.content.res.AppCompatResources
import app.binding.ImageUploadViewHolderBinding
import app.cloud.KmmParseCloud
import app.cloud.SurveyDataManager
import app.media.helper.ImageUtils
import app.media.helper.MediaPicker
import app.media.helper.PickedMedia
import app.res.DrawableRes2 as AppDrawables
import io.lorralor.sdk.common.util.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import model.KmmSurveyQuestion

class ImageUploadViewHolder(val binding: ImageUploadViewHolderBinding) : QuestionViewHolder(binding.root) {
    companion object {
        fun from(parent: ViewGroup): ImageUploadViewHolder =
            ImageUploadViewHolder(
                ImageUploadViewHolderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
    }

    private var question: KmmSurveyQuestion? = null
    /**
     * Picker results are handled in this main-dispatcher scope, so the suspend upload and the view
     * updates after it run on the main thread.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)
    private var callback: ((question: KmmSurveyQuestion) -> Unit) = {}

    /**
     * The header, attachment interactions and number text are set for every question. When
     * question.question is null, the stored state, thumbnails and upload listener are cleared, so
     * a reused holder cannot act on an earlier question.
     */
    fun onBind(
        activity: Activity,
        question: KmmSurveyQuestion,
        mediaPicker: MediaPicker,
        callback: (question: KmmSurveyQuestion) -> Unit
    ) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(activity, question)
        if (question.question == null) {
            this.question = null
            this.callback = {}
            binding.llImageList.removeAllViews()
            binding.uploadButton.setOnClickListener(null)
            return
        }
        this.question = question
        this.callback = callback

        binding.llImageList.removeAllViews()
        renderLocalImages(activity, this.question!!)

        binding.uploadButton.setOnClickListener { view ->
            showPicker(activity, view, mediaPicker)
        }
    }

    /**
     * The loading indicator stays visible until the callback's coroutine ends. Because
     * handleFileUri suspends for the upload, that includes the whole upload. A null pick skips the
     * upload but still hides the indicator.
     */
    private fun showPicker(activity: Activity, view: View, mediaPicker: MediaPicker) {
        ViewUtils.addHaptic(view)
        binding.uploadButton.showLoadingIndicator()
        mediaPicker.show(MediaPicker.PickType.ALL, true, {
            scope.launch {
                it?.let {
                    handleFileUri(activity, it)
                }
                binding.uploadButton.hideLoadingIndicator()
            }
        })
    }

    /**
     * Each localImages entry is a map whose first key is the file id and whose first value must be
     * a Bitmap; the cast throws otherwise.
     */
    private fun renderLocalImages(context: Context, question: KmmSurveyQuestion) {
        binding.llImageList.removeAllViews()
        (question.localImages).forEach {
            binding.llImageList.addView(createImageItem(context, it.values.first() as Bitmap, it.keys.first()))
        }
    }

    @SuppressLint("RtlHardcoded")
    private fun createImageItem(context: Context, bitmap: Bitmap, fileId: String): RelativeLayout {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.width = ViewUtils.convertDpToPixel(context, 100f).toInt()
        params.height = ViewUtils.convertDpToPixel(context, 100f).toInt()
        params.setMargins(ViewUtils.convertDpToPixel(context, 2f).toInt(), 0, ViewUtils.convertDpToPixel(context, 2f).toInt(), 0)
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)

        return RelativeLayout(context).apply {
            addView(createThumbnailView(context, bitmap))

            addView(createRemoveButton(context, fileId))

            background = AppCompatResources.getDrawable(
                context,
                AppDrawables.bg_stroke_pale_grey_two_radius_4
            )
            layoutParams = params
            tag = fileId
            setPadding(
                ViewUtils.convertDpToPixel(context, 1f).toInt(),
                ViewUtils.convertDpToPixel(context, 1f).toInt(),
                ViewUtils.convertDpToPixel(context, 1f).toInt(),
                ViewUtils.convertDpToPixel(context, 1f).toInt()
            )
        }
    }

    private fun createRemoveButton(context: Context, fileId: String): ImageView {
        return ImageView(context).apply {
            setTag(fileId)
            setImageResource(AppDrawables.btn_image_remove_charcoal_grey_32)
            scaleType = ImageView.ScaleType.CENTER

            // Inside apply, tag is this button's own tag, the fileId. Nothing happens unless
            // answers contains it. The first llImageList child with the same tag is removed. Then
            // answers and localImages drop every entry with that id, and the question is saved and
            // passed to the callback.
            setOnClickListener {
                val c = question ?: return@setOnClickListener
                c.answers?.let {
                    if (it.contains(tag as String)) {
                        for (i in 0..<binding.llImageList.childCount) {
                            if (binding.llImageList.getChildAt(i).tag as String == tag) {
                                ViewUtils.runOnMainThread {
                                    binding.llImageList.removeViewAt(i)
                                }
                                break
                            }
                        }
                        c.answers = c.answers?.filter { fId -> fId != tag }

                        c.localImages = c.localImages.filter { fId -> fId.keys.first() != tag }

                        SurveyDataManager.updateSurveyQuestionWith(c)
                        callback(c)
                    }
                }
            }
        }
    }

    /**
     * The longer side is scaled to 100dp and the other side keeps the ratio with integer division.
     * For example, 400x300 gives 100 by 100*300/400 = 75, and 300x400 gives 75 by 100.
     */
    private fun createThumbnailView(context: Context, bitmap: Bitmap): ImageView {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)

        val width = bitmap.width
        val height = bitmap.height

        return ImageView(context).apply {
            layoutParams = params
            scaleType = ImageView.ScaleType.CENTER
            setImageBitmap(
                when {
                    width == height -> ImageUtils.resizeBitmapWithDP(context, bitmap, 100, 100)
                    width > height -> {
                        ImageUtils.resizeBitmapWithDP(context, bitmap, 100, 100 * bitmap.height / bitmap.width)
                    }

                    else -> {
                        ImageUtils.resizeBitmapWithDP(context, bitmap, 100 * bitmap.width / bitmap.height, 100)
                    }
                }
            )
        }
    }

    /**
     * Does nothing if no question is bound. answers is rebuilt from the first key of each
     * localImages entry, so it follows their order. A failed upload adds nothing, but the question
     * is still saved, reported and redrawn.
     */
    suspend fun handleFileUri(activity: Activity, mediaFile: PickedMedia) {
        val q = question ?: return

        // Try to upload the image; the list is read after the upload, so removals made
        // meanwhile are kept.
        val uploaded = uploadAndGetThumbnail(activity, mediaFile, q)
        val f = q.localImages + listOfNotNull(uploaded)
        q.localImages = f
        q.answers = f.map { it.keys.toList()[0] }

        SurveyDataManager.updateSurveyQuestionWith(q)
        callback(q)

        renderLocalImages(activity, q)
    }

    private suspend fun uploadAndGetThumbnail(
        activity: Activity,
        mediaFile: PickedMedia,
        question: KmmSurveyQuestion
    ): Map<String, Bitmap>? {
        // Any exception from the upload becomes null, and the progress display is hidden in both
        // outcomes. orderIdx is the current image count plus one, so the first image gets 1.
        val userUploadImage = runCatching {
            SurveyDataManager.makeUserUploadImage(
                questionId = question.objectId,
                contentType = mediaFile.type.value,
                origUrl = mediaFile.path,
                size = mediaFile.size,
                exif = mediaFile.exif,
                orderIdx = question.localImages.size + 1,
                progressBlock = { read, size ->
                    ViewUtils.showUploadProgress(activity, read, size)
                    println("progress : $read / $size")
                }
            )
        }.getOrNull()
        ViewUtils.hideUploadProgress(activity)

        // Yields a single-entry map from the uploaded object's id to the picked bitmap, or null if
        // the upload failed or returned no objectId.
        return userUploadImage?.objectId?.let { KmmParseCloud.mapOfNotNull(it to mediaFile.bitmap) }
    }

}
