package recording

/**
 * These are user actions on the recording screen, handled by VideoRecordPresenter.
 */
interface RecordingController {
    fun onCancel()
    fun onStartRecord()
    fun onStopRecord()
    fun onClickRecord()
    fun onRefresh()
    fun onSubmit()
    fun camDirection(
        isFrontCam: Boolean
    )
}
