/*
 * Runs repeating coroutines on the Default dispatcher, keyed by a string id, so callers can start,
 * check and cancel them by name. runTimer launches a loop in a shared scope and records its Job in
 * the map, cancelTimer cancels the Job and removes its entry, and isTimerRunning checks that the
 * entry exists and is not cancelled.
 */
package app.prefs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object TimerScheduler {

    private
    val timers = mutableMapOf<String, Job>()

    private
    /**
     * Every launched block is a child of this one parent Job.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Default)

    private
    fun getTimer(id: String): Job? = timers[id]

    private
    fun launchBlock(block: suspend CoroutineScope.() -> Unit): Job = scope.launch { block() }

    fun cancelTimer(id: String) {
        getTimer(id)?.cancel()
        timers.remove(id)
    }

    fun isTimerRunning(id: String): Boolean {
        val timer = getTimer(id)
        return timer != null && !timer.isCancelled
    }

    fun runSuspendFun(block: suspend CoroutineScope.() -> Unit) {
        launchBlock(block)
    }

    fun runTimer(
        id: String,
        initialDelay: Long,
        period: Long,
        block: suspend CoroutineScope.() -> Unit
    ) {
        //timer is already running, skip creating a new one
        if (isTimerRunning(id)) return

        // Clears any leftover cancelled entry before it is replaced.
        cancelTimer(id)

        val timer = launchBlock {
            delay(initialDelay) //wait initially
            // Cancelling the Job ends the loop, either here or by throwing cancellation out of
            // delay.
            while (isActive) {
                block()
                delay(period) //wait again
            }
        }
        timer.start()
        timers[id] = timer
    }
}
