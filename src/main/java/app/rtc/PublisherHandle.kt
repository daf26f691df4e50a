package app.rtc

import android.content.Intent
import android.media.projection.MediaProjection
import org.webrtc.ScreenCapturerAndroid

/** The screen's publisher in a room: its capturer over the media projection the user allowed. */
class PublisherHandle private constructor(private val capturer: ScreenCapturerAndroid) {
    var publishAudio = false
    var publishVideo = false

    fun stopScreenCapturer() {
        runCatching { capturer.stopCapture() }
        capturer.dispose()
    }

    companion object {
        fun makeScreenPublisher(projectionData: Intent, callback: MediaProjection.Callback) =
            PublisherHandle(ScreenCapturerAndroid(projectionData, callback))
    }
}
