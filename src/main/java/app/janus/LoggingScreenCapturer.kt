/*
 * Passes every captured frame on to WebRTC's screen capturer and logs a throttled debug message.
 */
package app.janus

import android.content.Intent
import android.media.projection.MediaProjection
import logging.DebugLogger
import org.webrtc.ScreenCapturerAndroid
import org.webrtc.VideoFrame

class LoggingScreenCapturer(intent: Intent?, callback: MediaProjection.Callback) :
    ScreenCapturerAndroid(intent, callback) {
    private var lastLogTime: Long = 0

    override fun onFrame(frame: VideoFrame) {
        super.onFrame(frame)
        val now = System.currentTimeMillis()
        // lastLogTime starts at 0, so the first frame always logs; later frames within 10000 ms of
        // the last log are skipped.
        if (now > lastLogTime + 10000) {
            DebugLogger.printMessage("frame")
            lastLogTime = now
        }
    }
}
