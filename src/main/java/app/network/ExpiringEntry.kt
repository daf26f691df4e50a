package app.network

import kotlinx.datetime.Clock
import model.KmmJob

internal class ExpiringEntry(private val action: KmmJob? = null) {

    /**
     * Taken once at construction; expiry is measured from here, not from the job's start.
     */
    private val createdAtMillis = Clock.System.now().toEpochMilliseconds()

    // Finished when there is no job or the job's action duration has passed since creation.
    fun isFinished(): Boolean {
        return action == null ||
                Clock.System.now().toEpochMilliseconds() - createdAtMillis > action.action.option.duration
    }

    companion object {
        /**
         * Has no job, so isFinished always returns true.
         */
        val EMPTY = ExpiringEntry()
    }
}
