/*
 * Listener whose callbacks all do nothing; onRecording never calls onRecordingFinished, so nothing
 * waiting on it is notified.
 */
package app.cloud

import model.KmmJob

internal class NoOpRecordingListener : RecordingListener {
    override fun onAlwaysOnRecording(job: KmmJob) {
    }

    override fun onRecording(job: KmmJob, onRecordingFinished: Function1<String, Unit>) {
    }

    override fun onScreenCapture(job: KmmJob) {
    }

    override fun onSurvey(job: KmmJob) {
    }
}
