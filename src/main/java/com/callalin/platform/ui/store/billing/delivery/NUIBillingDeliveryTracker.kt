/*
 * Tracks delivery of one stamp by polling its status and suspending the caller until a final
 * outcome is known. start registers for process lifecycle events, stores the continuation and
 * launches a polling handler that calls fetch and hands each result to onReceiveEvent. Verified
 * and DeliveryFailed keep polling. Finished, any other status, a fetch failure or the process
 * going to background all go through dispatchResult, which stops polling, unregisters the observer
 * and resumes the suspended start once. The returned error is null only when the status is
 * Finished.
 */
package com.callalin.platform.ui.store.billing.delivery

import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampStatus
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampStatusResponse
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

internal class NUIBillingDeliveryTracker(
    private val stampId: String,
) : NUIPollingRequestFetcher<NXPStampStatusResponse>,
    NUIPollingReceiver<NXPStampStatusResponse>,
    NXPProcessLifecycleObserver {

    /**
     * Created in start and cleared by stop.
     */
    private var pollingHandler: NUIPollingHandler<NXPStampStatusResponse>? = null
    /**
     * Suspended caller of start; dispatchResult takes and clears it, so any result arriving after
     * the first is ignored.
     */
    private var trackerContinuation: Continuation<Pair<NXPStampStatus, NUIStoreError?>>? = null


    /**
     * Synchronized because both the lifecycle callback and the polling coroutine on
     * Dispatchers.Default can report a result here.
     */
    @Synchronized
    private fun dispatchResult(status: NXPStampStatus, error: NUIStoreError?) {
        // Stopping first cancels the poll job, so no further fetch results are delivered.
        stop()
        NUIStoreLog.dd("[stamp delivery] dispatch result...")
        // Clear before resuming so the continuation is resumed only once
        val continuation = trackerContinuation
        trackerContinuation = null
        continuation?.resumeWith(Result.success(Pair(status, error)))
    }


    private fun stop() {
        NUIStoreLog.dd("[stamp delivery] stop tracking...")
        NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(this)
        pollingHandler?.stop()
        pollingHandler = null
    }


    /**
     * The continuation is stored before polling begins, so the first result has something to
     * resume. With the 2000 ms initial delay, 5 retries and a 2 second interval, a status that
     * stays Verified gives five fetches about 2 s apart. The retry-exceeded failure then follows
     * after roughly 12 s plus fetch time.
     */
    suspend fun start(): Pair<NXPStampStatus, NUIStoreError?> = suspendCoroutine { continuation ->
        NUIStoreLog.dd("[stamp delivery] start tracking...")
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(this@NUIBillingDeliveryTracker)
        trackerContinuation = continuation
        pollingHandler = NUIPollingHandler(
            requestFetcher = this@NUIBillingDeliveryTracker,
            receiver = this@NUIBillingDeliveryTracker,
            retryCount = 5,
            frequencyTimeSecs = 2,
        )
        pollingHandler?.start(delayMillis = 2000L)
    }


    /**
     * Runs on Dispatchers.IO inside the polling handler and queries the stamp status with the
     * current store ticket and this stampId.
     */
    override suspend fun fetch(): Result<NXPStampStatusResponse> {
        val response = NXPStampApiService().stampStatus(
            NXPStampApi.Sdk(
                NXPStampApi.SdkApi.StampStatus(
                    NUIStore.ticket,
                    stampId,
                ),
            ),
        )

        return response.fold(
            onSuccess = {
                NUIStoreLog.dd("[stamp/status - success] responseObject:$it")
                Result.success(it)
            },
            onFailure = {
                val error = it as NXPError
                NUIStoreLog.e(
                    Store.DELIVERY,
                    "[stamp/status - fail]",
                    mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString()),
                )
                val storeError = NUIStoreErrors.stampError(error)
                Result.failure(storeError)
            },
        )
    }

    override fun onResume() {
        NUIStoreLog.dd("[stamp delivery] onResume...")
    }


    /**
     * Going to background ends tracking at once with Unknown status and a force-stop error;
     * onResume does not restart polling.
     */
    override fun onPause() {
        NUIStoreLog.dd("[stamp delivery] onPause...")
        dispatchResult(
            status = NXPStampStatus.Unknown,
            error = NUIStoreErrors.innerCheckDeliveryForceStopError("Did enter background."),
        )
    }

    override fun onReceiveEvent(result: Result<NXPStampStatusResponse>) {
        result.onSuccess {
            val status = NXPStampStatus.convertIntToStatus(it.txStatus)
            // Verified and DeliveryFailed count as in progress and produce no dispatch, so the
            // handler keeps polling until its retries run out.
            when (status) {
                NXPStampStatus.Verified,
                NXPStampStatus.DeliveryFailed,
                -> {
                    NUIStoreLog.dd("[stamp delivery] continue...")
                }
                NXPStampStatus.Finished -> {
                    NUIStoreLog.dd("[stamp delivery] finished...")
                    dispatchResult(
                        status = status,
                        error = null,
                    )
                }
                else -> {
                    dispatchResult(
                        status = status,
                        error = NUIStoreErrors.innerInvalidDeliveryStatusError(status.rawValue),
                    )
                }
            }
        }

        // Fetch failures and the handler's retry-exceeded failure both end tracking with Unknown
        // status; the cast expects a NUIStoreError.
        result.onFailure {
            val storeError = it as NUIStoreError
            dispatchResult(NXPStampStatus.Unknown, storeError)
        }
    }
}
