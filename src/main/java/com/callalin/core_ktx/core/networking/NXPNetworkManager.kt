/*
 * Runs NXPRequest objects over OkHttp, either asynchronously with a callback or as a suspend call,
 * and turns each response into a typed NXPResponse. Both paths first check the request's cache
 * when it implements NXPCacheable. On IOException they retry with cloned calls, bounded by
 * retryCount. They pass the raw Response to the subclass's handleResponse and store successful
 * results back into the cache. Callbacks run on the Main dispatcher, while the suspend path runs
 * the blocking call on the IO dispatcher. A companion helper downloads and decodes a bitmap with
 * its own OkHttpClient.
 */
package com.callalin.core_ktx.core.networking

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.interfaces.NXPCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.asOKHttpCall
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

abstract class NXPNetworkManager {
    internal open val deserializeRule: NXPCustomDeserializeField = DeserializeRule()

    /**
     * Subclasses turn an open Response into a result. Both callers close the response right after
     * this returns, so the body must be fully read inside it.
     */
    abstract fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>
    ): Result<T>

    internal open fun <T : NXPResponse> enqueue(
        nxpRequest: NXPRequest,
        responseType: Class<T>,
        callback: NXPNetworkCallback<T>
    ) {
        // The call is built before the cache check, so it exists even when a cached value answers
        // the request.
        val okHttpCall = nxpRequest.asOKHttpCall()
        //호출 전에 캐시메모리 확인
        if (nxpRequest is NXPCacheable) {
            // On a cache hit the value is posted to the Main dispatcher and the method returns
            // without any network call.
            nxpRequest.getCachedResponse()?.let {
                try {
                    CoroutineScope(Dispatchers.Main).launch {
                        callback.onSuccess(it as T)
                    }
                    return
                } catch (e: Exception) {
                    nxpRequest.removeCacheResponse()
                    e.printStackTrace()
                    ToyLog.e(DefaultCategory.COMMON, "$Unit")
                }
            }
        }
        // The counter lives outside the anonymous Callback. Re-enqueuing the same object keeps one
        // count across all retries.
        var currentTryCount = 0
        okHttpCall.enqueue(
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // With retryCount 2, the first and second failures each trigger a retry. The
                    // third failure finds 2 > 2 false and reports the error, so there are three
                    // attempts in total.
                    if (nxpRequest.retryCount > currentTryCount) {
                        ToyLog.e(DefaultCategory.NONE, "### ${nxpRequest::class.java.simpleName} is error occur, start retry(${++currentTryCount})")
                        // The call is cloned because an OkHttp Call can be enqueued only once.
                        // Passing this reuses the same callback and its counter.
                        call.clone().enqueue(this)
                    } else {
                        CoroutineScope(Dispatchers.Main).launch {
                            callback.onFailure(createConnectionError(nxpRequest, e))
                        }
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    // This runs on OkHttp's callback thread, before the switch to Main, so parsing
                    // stays off the UI thread.
                    val result = this@NXPNetworkManager.handleResponse(response, responseType)
                    response.close()
                    CoroutineScope(Dispatchers.Main).launch {
                        if (result.isSuccess) {
                            // A successful result is cached before the callback sees it.
                            result.getOrThrow().let { successResult ->
                                saveCacheIfNeeded(nxpRequest, successResult)
                                callback.onSuccess(successResult)
                            }
                        }
                        result.exceptionOrNull()?.let {
                            // Any failure that handleResponse returns is cast to NXPError before
                            // it reaches the callback.
                            callback.onFailure(it as NXPError)
                        }
                    }
                }
            }
        )
    }

    open fun <T : NXPResponse> saveCacheIfNeeded(
        nxpRequest: NXPRequest,
        responses: T?
    ) {
        // Only cacheable requests are stored, and a null response is skipped.
        if (nxpRequest !is NXPCacheable) return
        responses?.apply { nxpRequest.saveCacheIfNeeded(this) }
    }

    internal open suspend fun <T : NXPResponse> execute(
        nxpRequest: NXPRequest,
        responseType: Class<T>
    ): Result<T> {
        val okHttpCall = nxpRequest.asOKHttpCall()
        //호출 전에 캐시메모리 확인
        if (nxpRequest is NXPCacheable) {
            nxpRequest.getCachedResponse()?.let {
                try {
                    return@execute Result.success(it as T)
                } catch (e: Exception) {
                    nxpRequest.removeCacheResponse()
                    e.printStackTrace()
                    ToyLog.e(DefaultCategory.COMMON, "$Unit")
                }
            }
        }
        // currentCall is swapped for a clone after each IOException, because an executed Call
        // cannot be executed again.
        var currentCall = okHttpCall
        // This keeps the last IOException so the connection error can be built from it once the
        // loop gives up.
        var failedIoException: IOException? = null
        // Try the call up to retryCount times, cloning it after each IOException
        return withContext(Dispatchers.IO) {
            // The loop makes at most retryCount attempts in total. For example, retryCount 3
            // allows up to three execute calls, and the first response that arrives ends the
            // block.
            repeat(nxpRequest.retryCount) {
                try {
                    val response = currentCall.execute()
                    return@withContext response
                } catch (ioException: IOException) {
                    failedIoException = ioException
                    if (it + 1 <= nxpRequest.retryCount) {
                        ToyLog.e(DefaultCategory.NONE, "### ${nxpRequest::class.java.simpleName} is error occur, start retry(${it + 1})")
                        currentCall = currentCall.clone()
                    } else {
                        return@withContext null
                    }
                }
            }
            null
        }.let { response ->
            if (response != null) {
                // use closes the response once handleResponse has produced the result, whether the
                // result is a success or a failure.
                response.use {
                    val result = handleResponse(it, responseType)
                    if (result.isSuccess) {
                        saveCacheIfNeeded(nxpRequest, result.getOrNull())
                    }
                    result
                }
            } else {
                Result.failure(
                    createConnectionError(
                        nxpRequest,
                        failedIoException!!
                    )
                )
            }
        }
    }

    companion object {
        /**
         * IO errors, non-success statuses, undecodable images and URLs that Request.Builder
         * rejects with IllegalArgumentException all come back as Result.failure instead of being
         * thrown.
         */
        suspend fun downloadBitmap(url: String): Result<Bitmap> {
            var result: Result<Bitmap>
            try {
                // A separate client is created for every download, independent of any NXPRequest
                // settings.
                val imageDownloadClient = OkHttpClient()
                val request = Request.Builder().url(url).build()
                result = withContext(Dispatchers.IO) {
                    val response = imageDownloadClient.newCall(request).execute()
                    // A non-2xx status closes the response and fails with the HTTP status message.
                    if (!response.isSuccessful) {
                        response.close()
                        throw IOException(response.message)
                    }
                    // A missing body or an undecodable image falls through to the decoding
                    // IOException.
                    response.body?.byteStream()?.use { inputStream ->
                        BitmapFactory.decodeStream(inputStream)?.let { bitmap ->
                            return@withContext Result.success(bitmap)
                        }
                    }
                    response.close()
                    throw IOException("Bitmap decoding failed")
                }
            } catch (e: IOException) {
                result = Result.failure(e)
            } catch (e: IllegalArgumentException) {
                result = Result.failure(e)
            }
            return result
        }
    }
}
