/*
 * Runs NXPSerialTask instances one at a time on a single worker thread, which can be shut down and
 * is recreated on the next submit.
 */
package com.callalin.core_ktx.core.utils.concurrent

import com.callalin.core_ktx.core.log.ToyLog
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class NXPSerialTaskQueue {

    /**
     * Null means shut down; all three methods read or replace it under lock.
     */
    private var executor: ExecutorService? = Executors.newSingleThreadExecutor()
    private val lock = Any()

    fun shutdown() = synchronized(lock) {
        if (executor != null) {
            ToyLog.dd("$executor shutdown.")
            executor!!.shutdown()
            executor = null
        }
    }

    fun shutdownNow(): List<Runnable> = synchronized(lock) {
        return if (executor == null) {
            emptyList()
        } else {
            ToyLog.dd("$executor shutdownNow.")
            // Returns queued tasks that never started, as the wrappers made by submit rather than
            // the NXPSerialTask objects.
            val retList = executor!!.shutdownNow()
            executor = null
            retList
        }
    }

    fun submit(task: NXPSerialTask<*, *>): Future<*> = synchronized(lock) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor()
        }
        ToyLog.dd("$executor submit. task:$task")
        return executor!!.submit(task)
    }
}
