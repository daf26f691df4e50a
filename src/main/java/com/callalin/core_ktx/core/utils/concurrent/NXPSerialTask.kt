/*
 * Wraps a task so the thread running it waits until the task reports a result, which is then
 * posted via NXPActivityUtil.getMainHandler to dispatchResult with the callback.
 */
package com.callalin.core_ktx.core.utils.concurrent

import androidx.annotation.WorkerThread
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPActivityUtil
import java.util.concurrent.CountDownLatch

abstract class NXPSerialTask<T, R> (private val callback:T) : Runnable {

    private val countDownLatch = CountDownLatch(1)

    abstract fun dispatchResult(callback: T, result: R)

    fun onComplete(result: R) {
        NXPActivityUtil.getMainHandler().post {
            dispatchResult(callback, result)
        }


        countDownLatch.countDown()
    }

    @WorkerThread
    abstract fun startTask()
    override fun run() {
        try {
            startTask()
            // Waits for onComplete; if startTask never leads to it, this thread stays blocked and
            // a single-thread executor runs nothing else.
            countDownLatch.await()
        } catch (e: Exception) {
            ToyLog.e(
                DefaultCategory.COMMON,
                "SerialTask exception [${e.localizedMessage}], stackTrace: ${e.stackTrace.joinToString()}"
            )
        }
    }
}
