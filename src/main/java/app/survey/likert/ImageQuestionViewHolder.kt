/*
 * Shows an image-upload survey question as a list row, rendering the question's uploaded images as
 * removable thumbnails and letting the user pick a photo, upload it and append it. onBind stores
 * the question and callback, and later pick and remove actions change that stored question. Each
 * change updates localImages and answers together, saves the question through SurveyDataManager
 * and passes it to the callback. Each localImages entry is a one-key map from an uploaded object
 * id to its bitmap, and that id is also the tag on the thumbnail row and its remove button.
 * Uploads run in a Main-dispatched scope owned by the holder.
 */
package app.survey.likert

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.content.res.AppCompatResources
import app.binding.ImageUploadViewHolderBinding
import app.media.ImageBitmapUtils.resizeBitmapWithDP
import app.media.MediaSource
import app.media.PhotoPicker
import model.KmmUserImageUpload
import model.SurveyQuestion2
import app.network.CompletionService.mapOfNotNull
import app.network.SurveyDataManager
import app.res.DrawableRes2
import io.lorralor.sdk.common.util.ViewUtils
import io.lorralor.sdk.common.util.ViewUtils.addHaptic
import io.lorralor.sdk.common.util.ViewUtils.convertDpToPixel
import io.lorralor.sdk.common.util.ViewUtils.hideUploadProgress
import io.lorralor.sdk.common.util.ViewUtils.runOnMainThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ImageQuestionViewHolder(val binding: ImageUploadViewHolderBinding) :
    SurveyQuestionViewHolder(
        binding.root
    ) {
    /**
     * Main dispatcher so the code after each suspending upload can touch views directly.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    companion object {
        fun from(parent: ViewGroup): ImageQuestionViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = ImageUploadViewHolderBinding.inflate(layoutInflater, parent, false)

            return ImageQuestionViewHolder(binding)
        }
    }

    /**
     * Stays null until onBind, so an upload that finishes before binding is dropped.
     */
    private var question: SurveyQuestion2? = null
    /**
     * Starts as a no-op so a change made before binding notifies nobody.
     */
    private var callback: (SurveyQuestion2) -> Unit = NoOpCallback

    fun onBind(activity: Activity, question: SurveyQuestion2, mediaPicker: PhotoPicker, callback: (SurveyQuestion2) -> Unit) {
        this.setHeaderArea(question)
        this.setAttachmentInteractions()
        this.setQuestionNumberAndGuideText(activity, question)

        // Header and guide text are set even without question text; the image list and upload
        // listener are then cleared.
        this.question = question
        this.callback = callback

        // Cleared before the null check so a recycled row never keeps another question's
        // thumbnails.
        binding.llImageList.removeAllViews()
        if (question.question == null) {
            binding.uploadButton.setOnClickListener(null)
            return
        }

        renderImages(activity, question)

        binding.uploadButton.setOnClickListener {
            showMediaPicker(activity, it, mediaPicker)
        }
    }

    private fun renderImages(
        context: Context,
        question: SurveyQuestion2
    ) {
        binding.llImageList.removeAllViews()

        for (item in question.localImages) {
            // Each entry must hold at least one key, and first() throws on an empty map; the value
            // must be a Bitmap or the cast throws.
            val bitmap = item.values.first() as Bitmap
            val relativeLayout = createImageItem(context, bitmap, item.keys.first())

            binding.llImageList.addView(relativeLayout)
        }
    }

    private fun createImageItem(context: Context, bitmap: Bitmap, key: String): RelativeLayout {
        val layoutParams =
            RelativeLayout.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT
            )
        // Fixed 100dp square cell with 2dp side margins; the 1dp padding below keeps the thumbnail
        // inside the stroked background.
        layoutParams.width = convertDpToPixel(context, 100F).toInt()
        layoutParams.height = convertDpToPixel(context, 100F).toInt()
        layoutParams.setMargins(convertDpToPixel(context, 2F).toInt(), 0, convertDpToPixel(context, 2F).toInt(), 0)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1)

        val relativeLayout = RelativeLayout(context)
        relativeLayout.addView(createThumbnail(context, bitmap))
        relativeLayout.addView(createRemoveButton(context, key))
        relativeLayout.background = AppCompatResources.getDrawable(context, DrawableRes2.bg_stroke_pale_grey_two_radius_4)
        relativeLayout.layoutParams = layoutParams
        // onRemoveClicked finds this row by comparing this tag with the remove button's tag.
        relativeLayout.tag = key
        relativeLayout.setPadding(
            convertDpToPixel(context, 1F).toInt(),
            convertDpToPixel(context, 1F).toInt(),
            convertDpToPixel(context, 1F).toInt(),
            convertDpToPixel(context, 1F).toInt())

        return relativeLayout
    }

    private fun createRemoveButton(context: Context, key: String): ImageView {
        return ImageView(context).apply {
            tag = key
            setImageResource(DrawableRes2.btn_image_remove_charcoal_grey_32)
            scaleType = ImageView.ScaleType.CENTER
            setOnClickListener {
                onRemoveClicked(this)
            }
        }
    }

    private fun createThumbnail(context: Context, bitmap: Bitmap): ImageView {
        val layoutParams =
            RelativeLayout.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT
            )
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1)

        val width = bitmap.width
        val height = bitmap.height

        return ImageView(context).apply {
            this.layoutParams = layoutParams
            scaleType = ImageView.ScaleType.CENTER
            setImageBitmap(
                when {
                    // Fits the longer side to 100 and scales the other with integer division:
                    // 400x200 gives 100x50, 200x400 gives 50x100, 300x200 gives 100x66.
                    width == height -> {
                        resizeBitmapWithDP(context, bitmap, 100, 100)
                    }
                    width > height -> {
                        resizeBitmapWithDP(
                            context,
                            bitmap,
                            100,
                            height * 100 / width
                        )
                    }
                    else -> {
                        resizeBitmapWithDP(
                            context,
                            bitmap,
                            width * 100 / height,
                            100
                        )
                    }
                }
            )
        }
    }

    // Removes the image whose key is the clicked view's tag from the list, the answers and the local images
    private fun onRemoveClicked(view: View) {
        question?.let {
            val answers = it.answers

            // Only acts when the key is among the answers; a key found only in localImages is not
            // removed.
            if (answers != null && answers.contains(view.tag as String)) {
                val count: Int = binding.llImageList.childCount

                // Removes only the first row with a matching tag, while the filters below drop
                // every entry with that key.
                for (i in 0 until count) {
                    if (binding.llImageList.getChildAt(i).tag as String == view.tag) {
                        // Index i is captured, so the row removal goes through runOnMainThread
                        // while the data updates below run at once.
                        runOnMainThread {
                            binding.llImageList.removeViewAt(i)
                        }
                        break
                    }
                }

                it.answers = it.answers?.filter { item -> item != view.tag }
                it.localImages = it.localImages.filter { item -> item.keys.first() != view.tag }
                SurveyDataManager.updateSurveyQuestionWith(it)
                callback(it)
            }
        }
    }

    // Returns the uploaded image's object id mapped to the bitmap, or null when the upload fails
    private suspend fun uploadToServer(context: Activity, picked: MediaSource, question: SurveyQuestion2): Map<String, Bitmap>? {
        // The image's position is the current count plus one: with two images already stored, the
        // new one is sent as 3.
        return try {
            val imageUpload: KmmUserImageUpload? = SurveyDataManager.makeUserUploadImage(
                question.objectId,
                picked.type.value,
                picked.path,
                picked.size,
                picked.exif,
                question.localImages.size + 1
            ) { a, b ->
                ViewUtils.run { context.showUploadProgress(a as Long, b as Long) }
                println("progress : $a / $b")
            }

            // Progress is hidden on success and in the catch, so any failure ends the progress
            // display and yields null.
            context.hideUploadProgress()

            // A missing upload or object id also yields null, the same as a failure.
            imageUpload?.objectId?.let { mapOfNotNull(it to picked.bitmap) }
        } catch (e: Throwable) {
            context.hideUploadProgress()
            null
        }
    }

    private suspend fun uploadPickedImage(context: Activity, picked: MediaSource) {
        // Does nothing if the holder was never bound.
        val question = this.question ?: return
        val uploaded = uploadToServer(context, picked, question)
        val localImages = question.localImages
        // listOfNotNull drops a failed upload, so a failure still saves, notifies and re-renders
        // with the unchanged list.
        val newLocalImages = (localImages + listOfNotNull(uploaded))

        question.localImages = newLocalImages
        // Answers are rebuilt from the image keys so they stay in the same order as the
        // thumbnails.
        question.answers = newLocalImages.map {
            it.keys.toList()[0]
        }
        SurveyDataManager.updateSurveyQuestionWith(question)
        callback(question)
        renderImages(context, question)
    }

    private fun showMediaPicker(context: Activity, view: View, mediaPicker: PhotoPicker) {
        addHaptic(view)
        // The indicator stays on until the coroutine below ends, after the upload or at once when
        // the pick returns null.
        binding.uploadButton.showLoadingIndicator()
        mediaPicker.show(PhotoPicker.PickType.ALL, allowCamera = true) {
            scope.launch {
                if (it != null) {
                    uploadPickedImage(context, it)
                }

                binding.uploadButton.hideLoadingIndicator()
            }
        }
    }

    /**
     * Default callback used until onBind supplies a real one.
     */
    private object NoOpCallback: (SurveyQuestion2) ->  Unit {
        override fun invoke(p1: SurveyQuestion2) { }
    }
}
