/*
 * Runs a background fetch loop for a stamp response and forwards every outcome to a receiver.
 * start launches one coroutine on Dispatchers.Default that waits the initial delay. It then either
 * fetches once or, when retryCount is positive, fetches up to retryCount times and finally reports
 * a retry-exceeded failure. Fetches run on Dispatchers.IO. stop cancels the job, which also ends
 * the loop at its next suspension point.
 */
package com.callalin.platform.ui.store.billing.delivery

import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampResponseBase
import com.callalin.platform.ui.store.NUIStoreErrors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class NUIPollingHandler<T : NXPStampResponseBase>(
    private val requestFetcher: NUIPollingRequestFetcher<T>,
    private val receiver: NUIPollingReceiver<T>,
    frequencyTimeSecs: Long = 3L,
    private val retryCount: Int = 0,
) {
    private var pollingJob: Job? = null
    /**
     * For example, 2 seconds becomes 2000 ms.
     */
    private val pollingFrequencyTimeMs: Long = frequencyTimeSecs * 1000L
    private val isRetryTask: Boolean = retryCount > 0

    private fun dispatchReceiverResult(result: Result<T>) {
        receiver.onReceiveEvent(result)
    }


    private suspend fun poll() {
        val maxRetries = retryCount
        var retry = 0
        while (retry < maxRetries) {
            val result = withContext(Dispatchers.IO) { requestFetcher.fetch() }
            dispatchReceiverResult(result)
            // Only successful results wait before the next attempt. After a failure the next fetch
            // starts immediately, and every attempt counts toward retryCount.
            if (result.isSuccess) {
                delay(pollingFrequencyTimeMs)
            }
            retry++
        }
        dispatchReceiverResult(Result.failure(NUIStoreErrors.exceedRetryError()))
    }


    private suspend fun singlePoll() {
        val result = withContext(Dispatchers.IO) { requestFetcher.fetch() }
        dispatchReceiverResult(result)
    }

    fun start(delayMillis: Long = 0L) {
        pollingJob = CoroutineScope(Dispatchers.Default).launch {
            delay(delayMillis)
            if (isRetryTask) {
                poll()
            } else {
                singlePoll()
            }
        }
    }

    fun stop() {
        pollingJob?.cancel()
        pollingJob = null
    }
}
