/*
 * Wraps the CameraRecorder library to show a camera preview inside a FrameLayout and record video
 * to a chosen path. build adds a new preview surface and creates the recorder for the chosen lens.
 * clear pauses and releases both and removes the surface, so onPause and onResume simply map to
 * clear and build. setPath must be called before start, which otherwise does nothing, and stop
 * ends recording and hides the layout.
 */
package recording

import android.app.Activity
import android.opengl.GLSurfaceView
import android.view.View
import android.widget.FrameLayout
import com.daasuu.camerarecorder.CameraRecordListener
import com.daasuu.camerarecorder.CameraRecorder
import com.daasuu.camerarecorder.CameraRecorderBuilder
import com.daasuu.camerarecorder.LensFacing
import multichoice.PreviewGLSurfaceView

// Camera preview and video recording through the CameraRecorder library.
// Every method does nothing when the library is not on the classpath.
class CameraRecordView constructor(
    private val activity: Activity,
    private val isFrontCamera: Boolean,
    private val frameLayout: FrameLayout
) {
    /**
     * Checked once at construction by looking the class up without initialising it; any Throwable
     * from the lookup makes this false.
     */
    private var supported: Boolean = try {
        Class.forName(
            "com.daasuu.camerarecorder.CameraRecorder",
            false,
            activity.applicationContext?.classLoader
        )
        true
    } catch (_: Throwable) {
        false
    }
    private var cameraRecorder: CameraRecorder? = null
    private var videoFilePath: String? = null
    private var preview: GLSurfaceView? = null
    private val width = 360
    private val height = 480
    private val videoWidth = 360
    private val videoHeight = 480

    /**
     * Gives the builder a listener whose callbacks are all ignored, so recorder errors are not
     * passed on anywhere.
     */
    private class NoOpRecordListener : CameraRecordListener {
        override fun onGetFlashSupport(flashSupport: Boolean) {}
        override fun onRecordStart() {}
        override fun onRecordComplete() {}
        override fun onError(exception: java.lang.Exception) {}
        override fun onCameraThreadFinish() {}
    }

    fun build(isVisible: Boolean = true) {
        if (!supported) return
        frameLayout.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Each call creates and adds a new surface, and only clear removes it.
        preview = PreviewGLSurfaceView(activity.applicationContext)
        frameLayout.addView(preview)
        cameraRecorder = CameraRecorderBuilder(activity, preview!!)
            .videoSize(videoWidth, videoHeight)
            .cameraSize(width, height)
            .lensFacing(if (isFrontCamera) LensFacing.FRONT else LensFacing.BACK)
            .cameraRecordListener(NoOpRecordListener())
            .build()
    }

    /**
     * The preview is paused before the recorder is stopped and released, and the surface is
     * detached last.
     */
    fun clear() {
        if (!supported) return
        preview?.onPause()
        cameraRecorder?.stop()
        cameraRecorder?.release()
        cameraRecorder = null
        frameLayout.removeView(preview)
        preview = null
    }

    fun onPause() {
        clear()
    }

    fun onResume(isDisplay: Boolean) {
        build(isDisplay)
    }

    fun setPath(path: String) {
        this.videoFilePath = path
    }

    fun start() {
        if (!supported) return
        val path = videoFilePath ?: return
        cameraRecorder?.start(path)
    }

    /**
     * The recorder is not released here, so clear is still needed to free it.
     */
    fun stop() {
        if (!supported) return
        cameraRecorder?.stop()
        preview?.onPause()
        frameLayout.visibility = View.GONE
    }
}
