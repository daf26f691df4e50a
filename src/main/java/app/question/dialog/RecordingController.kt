/*
 * Declares the user-action callbacks a recording dialog's handler must implement.
 */
package app.question.dialog

interface RecordingController {

    fun onCancel()
    fun onClickRecord()
    fun onRefresh()
    fun onStartRecordedAudio()
    fun onStopRecord()
    fun onSubmit()

}
