/*
 * Hosts a camera preview and video recorder inside a given FrameLayout, at a fixed 360 by 480
 * size. build adds a new GLSurfaceView to the container and creates the recorder on it. clear
 * tears both down, and onPause and onResume map to clear and build. setPath must be called before
 * start, and stop ends a take but keeps the recorder.
 */
package recorder

import android.app.Activity
import android.opengl.GLSurfaceView
import android.view.View
import android.widget.FrameLayout
import com.daasuu.camerarecorder.CameraRecordListener
import com.daasuu.camerarecorder.CameraRecorder
import com.daasuu.camerarecorder.CameraRecorderBuilder
import com.daasuu.camerarecorder.LensFacing

class CameraRecordController(
    private val activity: Activity,
    private val frontCamera: Boolean,
    private val container: FrameLayout
) {
    private var recorder: CameraRecorder? = null
    private var path: String? = null
    private var glView: GLSurfaceView? = null

    private val cameraWidth: Int
    private val cameraHeight: Int

    private val videoWidth: Int
    private val videoHeight: Int

    // The recorder library is optional; everything is a no-op when it is missing
    private var available: Boolean = try {
        // Passing false loads the class without initializing it, so the check only asks whether
        // the library is present.
        Class.forName(
            "com.daasuu.camerarecorder.CameraRecorder",
            false,
            activity.applicationContext?.classLoader
        )
        true
    } catch (e: Throwable) {
        false
    }

    /**
     * Camera size copies video size, so both are 360 by 480.
     */
    init {
        videoWidth = 360
        videoHeight = 480

        cameraWidth = videoWidth
        cameraHeight = videoHeight
    }

    fun build(visible: Boolean = true) {
        if (!available) return
        container.visibility = if (visible) View.VISIBLE else View.GONE
        this.glView = GLSurfaceView(activity.applicationContext)
        container.addView(glView)
        this.recorder = CameraRecorderBuilder(activity, glView)
            .videoSize(videoWidth, videoHeight)
            .cameraSize(cameraWidth, cameraHeight)
            .lensFacing(if (frontCamera) LensFacing.FRONT else LensFacing.BACK)
            .cameraRecordListener(object : CameraRecordListener {
                override fun onGetFlashSupport(flashSupport: Boolean) {
                }

                override fun onRecordComplete() {
                }

                override fun onRecordStart() {

                }

                override fun onError(exception: Exception) {
                }

                override fun onCameraThreadFinish() {
                }
            })
            .build()
    }

    /**
     * Pauses the GL view before stopping and releasing the recorder. It then detaches the view, so
     * the next build starts from an empty container.
     */
    fun clear() {
        if (!available) return
        glView?.onPause()
        recorder?.stop()
        recorder?.release()
        recorder = null
        container.removeView(glView)
        glView = null
    }

    fun onPause() {
        clear()
    }

    fun onResume(visible: Boolean) {
        build(visible)
    }

    fun setPath(path: String) {
        this.path = path
    }

    /**
     * Does nothing until setPath has supplied a path, or after clear has dropped the recorder.
     */
    fun start() {
        if (!available) return
        val path = this.path ?: return
        recorder?.start(path)
    }

    /**
     * Unlike clear, this leaves the recorder and view attached and only hides the container.
     */
    fun stop() {
        if (!available) return
        recorder?.stop()
        glView?.onPause()
        container.visibility = View.GONE
    }
}
