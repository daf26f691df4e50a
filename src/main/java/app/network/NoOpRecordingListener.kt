/*
 * Recording listener whose four callbacks all do nothing; in particular, onRecording never invokes
 * its onRecordingFinished callback.
 */
package app.network

import app.cloud.RecordingListener
import model.KmmJob

class NoOpRecordingListener: RecordingListener {
    override fun onSurvey(job: KmmJob) {

    }

    override fun onRecording(job: KmmJob, onRecordingFinished: (String) -> Unit) {

    }

    override fun onAlwaysOnRecording(job: KmmJob) {

    }

    override fun onScreenCapture(job: KmmJob) {

    }

}
