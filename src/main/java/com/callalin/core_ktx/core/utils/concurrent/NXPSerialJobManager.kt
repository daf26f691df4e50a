/*
 * Runs suspending jobs one after another, each on a chosen dispatcher, and hands back each job's
 * result.
 */
package com.callalin.core_ktx.core.utils.concurrent

import com.callalin.core_ktx.core.log.ToyLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class NXPSerialJobManager {
    private val mutex = Mutex()

    suspend fun <T> submit(dispatcher: CoroutineDispatcher = Dispatchers.Main, block: suspend CoroutineScope.() -> T) : T {
        // The lock is held until await returns, so a second submit suspends until the first job
        // finishes.
        mutex.withLock {
            return CoroutineScope(dispatcher).async {
                ToyLog.dd("job ${block.hashCode()} is started")
                block()
            }.await()
        }
    }
}
