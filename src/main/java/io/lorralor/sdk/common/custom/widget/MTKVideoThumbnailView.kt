/*
 * Shows a video preview tile whose play button opens the video. The two-argument overload loads a
 * ready thumbnail image and uses the second URL as the play target. The one-argument overload
 * takes only the video URL. For a YouTube URL it builds a thumbnail address from the extracted
 * video id; for anything else it prepares the video inline in a video view. Each path ends in
 * setInteractions. At tap time, the isYouTube flag decides whether the URL goes to an ACTION_VIEW
 * intent or to MTKVideoPlayerActivity.
 */
package io.lorralor.sdk.common.custom.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding2.VideoThumbnailViewBinding
import app.html.ImageLoader
import io.lorralor.sdk.common.util.MTKVideoPlayerActivity
import io.lorralor.sdk.common.util.ViewUtils
import java.util.regex.Pattern

@SuppressLint("ViewConstructor")
class MTKVideoThumbnailView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    /**
     * The click handler reads this when a tap happens, so it reflects whichever load call ran
     * last.
     */
    private var isYouTube = false
    val binding: VideoThumbnailViewBinding
    private val imageLoader: ImageLoader

    init {
        binding = VideoThumbnailViewBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        imageLoader = ImageLoader.get(context)
    }

    fun loadThumbnailFrom(thumbnailURLStr: String?, originalImageURL: String?) {
        visibility = View.VISIBLE
        // This reset makes a tap open originalImageURL in MTKVideoPlayerActivity, even after an
        // earlier YouTube load set the flag.
        isYouTube = false
        binding.videoThumbnailProgressCircular.hide()
        binding.videoThumbnailProgressCircular.visibility = View.GONE
        binding.videoPlayButton.visibility = View.VISIBLE
        binding.videoThumbnailView.visibility = View.VISIBLE

        // A null thumbnail leaves the image view showing whatever it had before, but the click
        // handler is still set from originalImageURL.
        thumbnailURLStr?.let { loadImage(it) }
        setInteractions(originalImageURL)

    }

    fun loadThumbnailFrom(url: String?) {
        // A null URL leaves the view's visibility and any earlier click handler unchanged.
        if (url == null) return
        visibility = View.VISIBLE
        binding.videoPlayButton.visibility = View.INVISIBLE
        binding.videoThumbnailProgressCircular.apply {
            visibility = View.VISIBLE
            show()
        }

        if (url.contains("youtube.com") || url.contains("youtu.be")) {
            binding.videoThumbnailProgressCircular.hide()
            isYouTube = true
            val pattern =
                Pattern.compile("https?://(?:www\\.)?youtu(?:\\.be/|be\\.com/(?:watch\\?v=|v/|embed/|user/(?:[\\w#]+/)+))([^&#?\\n]+)")
            val matcher = pattern.matcher(url)
            if (matcher.find()) {
                matcher.group(1)?.takeIf { it.isNotBlank() }?.let { videoId ->
                    val imageUrl = "https://img.youtube.com/vi/$videoId/mqdefault.jpg"
                    loadImage(imageUrl)
                }
            }
            binding.videoPlayButton.visibility = View.VISIBLE
            setInteractions(url)
        } else {
            isYouTube = false
            binding.videoThumbnailVideoView.visibility = View.VISIBLE
            binding.videoThumbnailView.visibility = View.GONE
            binding.videoThumbnailVideoView.setVideoURI(Uri.parse(url))
            // The play button stays invisible, and this load sets no click handler, until the
            // video is prepared. Playback is then moved to 100 ms.
            binding.videoThumbnailVideoView.setOnPreparedListener {
                binding.videoPlayButton.visibility = View.VISIBLE
                binding.videoThumbnailProgressCircular.visibility = View.GONE
                it.seekTo(100)
                setInteractions(url)
            }
        }
    }

    private fun loadImage(uri: String) {
        imageLoader.load(uri, binding.videoThumbnailView)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setInteractions(url: String?) {
        if (url == null) return
        val uri = Uri.parse(url)

        binding.videoPlayButton.setOnClickListener { view ->
            ViewUtils.addHaptic(view)
            if (isYouTube) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                context.startActivity(intent)
            } else {
                val intent = Intent(context, MTKVideoPlayerActivity::class.java)
                intent.putExtra("uriString", url)
                context.startActivity(intent)
            }
        }
    }
}
