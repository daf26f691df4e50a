package common

/** The recording room's log lines, to the host's sink (MTKSDK.setLogger). */
object Logger {
    private var logger: (String) -> Unit = {}

    fun setRTCDebugLogger(logger: (String) -> Unit) {
        this.logger = logger
    }

    @JvmStatic fun d(message: String) = logger(message)
    @JvmStatic fun i(message: String) = logger(message)
    @JvmStatic fun e(message: String) = logger(message)
    /** The verbose lines (acks, keepalives) stay out of the host's sink. */
    @JvmStatic fun v(message: String) = Unit
}
