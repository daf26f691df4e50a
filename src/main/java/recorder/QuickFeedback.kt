package recorder

/**
 * These are user actions on the recording screen, handled by RecordPresenter.
 */
interface QuickFeedback {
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
