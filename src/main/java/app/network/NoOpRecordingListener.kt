package app.network

import model.KmmJob

/**
 * Every callback is ignored, and onRecording never invokes onRecordingFinished.
 */
class NoOpRecordingListener: RecordingListener {
    override fun onSurvey(job: KmmJob) {

    }

    override fun onRecording(job: KmmJob, onRecordingFinished: (KmmJob?) -> Unit) {

    }

    override fun onAlwaysOnRecording(job: KmmJob) {

    }

    override fun onScreenCapture(job: KmmJob) {

    }

}
