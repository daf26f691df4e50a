/*
 * Callbacks for recording, screen capture and survey jobs; onRecording returns its result through
 * a String callback.
 */
package app.cloud

import model.KmmJob

interface RecordingListener {
    fun onAlwaysOnRecording(job: KmmJob): Unit

    fun onRecording(job: KmmJob, onRecordingFinished: Function1<String, Unit>): Unit

    fun onScreenCapture(job: KmmJob): Unit

    fun onSurvey(job: KmmJob): Unit
}
