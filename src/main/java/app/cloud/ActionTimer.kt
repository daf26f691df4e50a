package app.cloud

import app.time.Clock
import model.KmmJob

class ActionTimer(private val action: KmmJob? = null) {
    private val startedAtMillis: Long = Clock.System.now().toEpochMilliseconds()

    // Finished when there is no job, or once the job's action duration has elapsed since creation.
    fun isFinished(): Boolean {
        if (action == null) return true
        // Strictly greater: at exactly duration milliseconds elapsed, still unfinished.
        return Clock.System.now().toEpochMilliseconds() - startedAtMillis > action.action.option.duration
    }

    companion object {
        /**
         * Shared jobless instance; always reports finished.
         */
        val EMPTY = ActionTimer()
    }
}
