/*
 * Plays the URL passed in the uriString extra, which MTKVideoThumbnailView sets for non-YouTube
 * videos. onCreate starts playback in a VideoView with a MediaController attached. It hides the
 * spinner once the first video frame renders. The close button's visibility follows the
 * controller's attach and detach. Both the close button and the back press stop playback and
 * finish.
 */
package io.lorralor.sdk.common.util

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import androidx.appcompat.app.AppCompatActivity
import app.binding2.VideoPlayerViewBinding

class MTKVideoPlayerActivity: AppCompatActivity(), View.OnAttachStateChangeListener {
    override fun onBackPressed() {
        binding.videoView.apply {
            stopPlayback()
            clearFocus()
            visibility = View.GONE
        }
        finish()
        super.onBackPressed()
    }

    lateinit var binding: VideoPlayerViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoPlayerViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.videoPlayerProgressCircular.visibility = View.VISIBLE

        val url = intent.getStringExtra("uriString")

        val mediaController = MediaController(this)
        mediaController.setAnchorView(binding.videoView)
        val uri = Uri.parse(url)
        binding.videoView.setMediaController(mediaController)
        binding.videoView.setVideoURI(uri)
        binding.videoView.requestFocus()
        binding.videoView.start()
        // Returning false marks the info event as unhandled, leaving it to default handling.
        binding.videoView.setOnInfoListener { _, what, _ ->
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                binding.videoPlayerProgressCircular.visibility = View.GONE
            }
            false
        }


        // Through the callbacks below, the close button is visible only while the controller is
        // attached to a window.
        mediaController.addOnAttachStateChangeListener(this)

        binding.closeButton.setOnClickListener {
            // The close button reuses the back path, so it stops playback the same way.
            onBackPressed()
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        binding.closeButton.visibility = View.VISIBLE
    }

    override fun onViewDetachedFromWindow(v: View) {
        binding.closeButton.visibility = View.GONE
    }
}
