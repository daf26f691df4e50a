package rtc

/** The recording room's log lines, to the host's sink (MTKSDK.setLogger). */
object DebugLogger {
    private var logger: (String) -> Unit = {}

    fun setRTCDebugLogger(logger: (String) -> Unit) {
        this.logger = logger
    }

    fun d(message: String) = logger(message)
}
