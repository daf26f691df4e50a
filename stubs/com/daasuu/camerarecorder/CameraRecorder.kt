package com.daasuu.camerarecorder

import android.app.Activity
import android.opengl.GLSurfaceView
import java.io.File

/*
 * Stand-in for the camera recorder library (com.daasuu camerarecorder, served by no registry),
 * with the members recorder/CameraRecordController calls. A device camera is not rebuilt here:
 * nothing is drawn on the preview, and a take leaves a placeholder video file, empty, at the path
 * start() was given, once stop() ends it. The listener hears the start, the end and the release.
 */

enum class LensFacing { FRONT, BACK }

interface CameraRecordListener {
    fun onGetFlashSupport(flashSupport: Boolean)
    fun onRecordComplete()
    fun onRecordStart()
    fun onError(exception: Exception)
    fun onCameraThreadFinish()
}

class CameraRecorder internal constructor(private val listener: CameraRecordListener?) {
    private var path: String? = null

    fun start(filePath: String) {
        path = filePath
        listener?.onRecordStart()
    }

    fun stop() {
        val take = path ?: return
        path = null
        try {
            File(take).writeBytes(ByteArray(0))
            listener?.onRecordComplete()
        } catch (e: Exception) {
            listener?.onError(e)
        }
    }

    fun release() {
        stop()
        listener?.onCameraThreadFinish()
    }
}

class CameraRecorderBuilder(private val activity: Activity, private val glSurfaceView: GLSurfaceView?) {
    private var listener: CameraRecordListener? = null

    fun videoSize(width: Int, height: Int) = this
    fun cameraSize(width: Int, height: Int) = this
    fun lensFacing(lensFacing: LensFacing) = this
    fun cameraRecordListener(listener: CameraRecordListener) = apply { this.listener = listener }
    fun build() = CameraRecorder(listener)
}
