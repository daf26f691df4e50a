/*
 * Loads an image from a URI into a rounded image view, shows a circular progress indicator while
 * loading and opens the photo on tap. loadImageFrom makes the view visible and gives the image
 * loader three callbacks. Both the success and failure paths hide the indicator on the main thread
 * and then wire the tap handler. Success can also resize the image view to the image's aspect
 * ratio.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.progressindicator.CircularProgressIndicator
import app.binding2.AttachedImageViewBinding
import app.html.ImageLoader
import io.lorralor.sdk.common.util.ViewUtils

open class MTKAttachedImageView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val binding: AttachedImageViewBinding =
        AttachedImageViewBinding.inflate(LayoutInflater.from(context), this, true)

    private val imageView: RoundedImageView
        get() = binding.imageView
    private val progressCircular: CircularProgressIndicator
        get() = binding.progressCircular

    private val imageLoader = ImageLoader.get(context)

    private fun setupImageClick(uri: String?) {
        uri ?: return
        imageView.setOnClickListener { view ->
            onImageClicked(this@MTKAttachedImageView, uri, view)
        }
    }

    private fun onImageClicked(view: MTKAttachedImageView?, uri: String, clickedView: View) {
        ViewUtils.addHaptic(clickedView)
        ViewUtils.showPhoto(view!!.context, uri)
    }

    private fun onImageLoaded(applyRatio: Boolean, uri: String) {
        ViewUtils.runOnMainThread {
            progressCircular.hide()
            if (!applyRatio) return@runOnMainThread
            // A 1200×800 drawable gives the ratio "1200:800"; with no drawable the layout is left
            // as it is.
            val ratio = imageView.drawable?.let {
                "${it.intrinsicWidth}:${it.intrinsicHeight}"
            } ?: return@runOnMainThread
            // Let the view follow the loaded image's aspect ratio
            val param = imageView.layoutParams as LayoutParams
            // A height of 0 lets ConstraintLayout derive the height from the width and
            // dimensionRatio.
            param.height = 0
            param.dimensionRatio = ratio
            imageView.layoutParams = param
        }
        // Called outside the posted block, so the tap handler is set even when applyRatio is false
        // or there is no drawable.
        setupImageClick(uri)
    }

    private fun onImageLoadFailed(uri: String) {
        ViewUtils.runOnMainThread {
            progressCircular.hide()
        }
        setupImageClick(uri)
    }

    private fun showProgress() {
        ViewUtils.runOnMainThread {
            progressCircular.setVisibility(View.VISIBLE)
            progressCircular.show()
        }
    }

    fun loadImageFrom(uri: String?, applyRatio: Boolean) {
        // Null or blank URIs are ignored, leaving visibility and the current image unchanged.
        if (uri.isNullOrBlank()) return
        setVisibility(View.VISIBLE)
        imageLoader.load(
            uri,
            imageView,
            { showProgress() },
            { onImageLoaded(applyRatio, uri) },
            { onImageLoadFailed(uri) }
        )
    }
}
