/*
 * Buffers timestamped items in memory and, on request, uploads the recent ones as files through
 * presigned URLs. send filters buffered items by age and asks the server for one upload URL per
 * item through fetchUploadUrls. It then PUTs each converted body to its URL and posts the
 * collected upload ids, keys and ETags to the completion path. Both server calls run on the shared
 * CloudCalls scope and resume the suspended caller on the UI thread. send catches any failure in
 * this chain and only logs it.
 */
package app.upload

import app.alerts.AlertUtils.printLog
import app.network.CloudCalls
import app.network.CloudCalls.customHeaders
import app.network.SdkState.campaignId
import app.network.SdkState.getUserCode
import app.network.SdkState.nexon_guid
import app.network.SdkState.nexon_np_token
import app.network.SdkState.nexon_service_id
import app.network.SdkState.printToyDebugMessage
import app.network.SdkState.serverUrlStr
import app.network.SdkState.setToySdkHeaders
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import model.S3UploadCompleteInfo
import model.S3UploadUrl

/**
 * capacity sizes the buffer. uploadBodyConverter and size turn a stored item into the PUT body and
 * its Content-Length value. extension is appended to each item's timestamp to form its file name.
 * onRemove receives an item and its timestamp when the item leaves the buffer.
 */
class AlwaysOnDataUploader(
    capacity: Int,
    private val uploadUrlGeneratorPath: String,
    private val uploadCompletePath: String,
    private val extension: String,
    private val uploadBodyConverter: (Any) -> Any,
    private val size: (Any) -> Any,
    private val onRemove: (Any, Long) -> Unit = { _, _ -> },
) {
    // The buffer gets onRemoveAlwaysOnData as its removal callback, so the caller's onRemove sees
    // each item the buffer drops.
    private val queue: BoundedBuffer<AlwaysOnData> = BoundedBuffer(capacity, this::onRemoveAlwaysOnData)

    private fun onRemoveAlwaysOnData(data: AlwaysOnData) {
        onRemove(data.data, data.ts)
    }

    // Uploads are attempted only when the token, guid and service id are all set; otherwise send
    // returns without reading the buffer.
    private fun hasNexonCredentials(): Boolean =
        nexon_np_token != null && nexon_guid != null && nexon_service_id != null

    fun add(data: Any?) {
        // Null items are ignored rather than buffered.
        data ?: return
        // The timestamp in epoch milliseconds is taken at insertion. send later uses it both as
        // the age filter and as the file name.
        queue.add(AlwaysOnData(data, Clock.System.now().toEpochMilliseconds()))
    }

    fun clear() {
        // onRemove is called for every buffered item before the buffer is emptied, so callers can
        // release what they hold.
        queue.getList().forEach(::onRemoveAlwaysOnData)
        queue.clear()
    }

    /**
     * Uploads buffered [AlwaysOnData] items whose timestamp falls within the last [windowMillis] ms.
     */
    suspend fun send(commandID: String, windowMillis: Long) {
        if (!hasNexonCredentials()) {
            return
        }
        // Items at or after the cutoff are kept. For example, now 100000 with windowMillis 30000
        // gives cutoff 70000, so an item stamped 70000 is sent and one at 69999 is not.
        val cutoffTs = Clock.System.now().toEpochMilliseconds() - windowMillis
        // send reads items without removing them, so a later call whose window still covers an
        // item uploads it again.
        val recentItems = queue.getList().filter { it.ts >= cutoffTs }
        try {
            val uploadBatch = uploadBatch(commandID, recentItems)
            // Uploads run one after another; the first failing PUT stops the rest and skips the
            // completion post.
            val uploadInfo = uploadBatch.map { (urlInfo, data) -> uploadFile(urlInfo, data) }
            postMetadata(uploadCompletePath, CompleteRequest(commandID, uploadInfo))
            printLog("Send AlwaysOnDataUpload end")
            printToyDebugMessage("lorralor: Successfully sent all AlwaysOnDataUpload")
        } catch (e: Throwable) {
            // Every exception ends here and is only logged, including one from an empty window or
            // a missing ETag.
            printLog("Send AlwaysOnDataUpload fail")
            printToyDebugMessage("lorralor: Failed sending AlwaysOnDataUpload - $e")
            printLog(e.toString())
        }
    }

    private suspend fun uploadFile(uploadInfo: S3UploadUrl, data: Any): S3UploadCompleteInfo {
        val body = uploadBodyConverter(data)
        // The result of size is turned into a string for the Content-Length header.
        val fileSize = size(data).toString()
        printToyDebugMessage("uploadFile ${uploadInfo.url}")
        val client = Platform.httpClient()
        val response = client.put(uploadInfo.url) {
            setBody(body)
            headers(ContentLengthHeaders(fileSize))
        }
        // The ETag response header is required; if it is absent, the !! throws and send treats the
        // whole upload as failed.
        return S3UploadCompleteInfo(
            uploadId = uploadInfo.uploadId,
            key = uploadInfo.key,
            eTag = response.headers[HttpHeaders.ETag]!!
        )
    }

    private suspend fun uploadBatch(commandID: String, batch: List<AlwaysOnData>): List<Pair<S3UploadUrl, Any>> {
        // first() and last() throw on an empty list, so a window with no items ends in the catch
        // block of send.
        printLog("${batch.first().ts} ~ ${batch.last().ts} (${batch.size} files)")
        val uploadReq = generateUploadFileReq(commandID, batch)
        val response: List<S3UploadUrl> = fetchUploadUrls(uploadUrlGeneratorPath, uploadReq)
        // URLs are paired with items by position, so they must come back in request order; zip
        // stops at the shorter list, dropping any extra items or URLs.
        return response.zip(batch.map { it.data })
    }

    private fun generateUploadFileReq(commandID: String, batch: List<AlwaysOnData>): UploadFilePath {
        // A file name is the timestamp plus the extension, so 123456 with ".bin" gives
        // "123456.bin"; items with the same timestamp get the same name.
        return UploadFilePath(commandID, batch.map { "${it.ts}$extension" })
    }

    // Runs the request on the SDK scope and resumes the caller on the UI thread.
    private suspend fun fetchUploadUrls(path: String, body: UploadFilePath): List<S3UploadUrl> =
        suspendCoroutine { continuation ->
            CloudCalls.scope.launch {
                // A client is obtained for each request.
                val client = Platform.httpClient()
                try {
                    val response = client.post(
                        urlString = serverUrlStr + path,
                        block = {
                            val userCode = getUserCode()
                            headers {
                                // Custom Headers
                                userCode?.let {
                                    append("user-code", it)
                                }
                                campaignId?.let {
                                    append("project-name", it)
                                }
                                append("app-system", Platform.system)
                                append("app-version", Platform.version)
                                setToySdkHeaders(this)
                                customHeaders.forEach { (name, value) ->
                                    append(name, value)
                                }
                            }
                            contentType(ContentType.Application.Json)
                            setBody(body)
                        }
                    )
                    val result: List<S3UploadUrl> = response.body()
                    // Resuming on the UI thread means send continues there after each server call.
                    Platform.runOnUiThread { continuation.resume(result) }
                } catch (t: Throwable) {
                    t.printStackTrace()
                    // When the message contains the "error":" marker, the text after the first
                    // marker, minus its last three characters, becomes the new message; for
                    // example, quota exceeded"}] becomes quota exceeded.
                    val temp = t.message?.split("\"error\":\"")
                    Platform.runOnUiThread {
                        // If the text after the marker has five characters or fewer, the raw
                        // message is used instead, or "Unknown Error" when the message is null.
                        if (temp != null && temp.size > 1 && temp[1].length > 5) {
                            val data = temp[1].dropLast(3)
                            continuation.resumeWithException(Throwable(data))
                        } else continuation.resumeWithException(Throwable(t.message ?: "Unknown Error"))
                    }
                }
            }
        }

    // Runs the request on the SDK scope and resumes the caller on the UI thread.
    private suspend fun postMetadata(path: String, body: CompleteRequest): Any =
        suspendCoroutine { continuation ->
            CloudCalls.scope.launch {
                val client = Platform.httpClient()
                try {
                    val response = client.post(
                        urlString = serverUrlStr + path,
                        block = {
                            val userCode = getUserCode()
                            headers {
                                // Custom Headers
                                userCode?.let {
                                    append("user-code", it)
                                }
                                campaignId?.let {
                                    append("project-name", it)
                                }
                                append("app-system", Platform.system)
                                append("app-version", Platform.version)
                                setToySdkHeaders(this)
                                customHeaders.forEach { (name, value) ->
                                    append(name, value)
                                }
                            }
                            contentType(ContentType.Application.Json)
                            setBody(body)
                        }
                    )
                    // The completion response is decoded as Any and returned, but send does not
                    // use it.
                    val result: Any = response.body()
                    Platform.runOnUiThread { continuation.resume(result) }
                } catch (t: Throwable) {
                    t.printStackTrace()
                    val temp = t.message?.split("\"error\":\"")
                    Platform.runOnUiThread {
                        if (temp != null && temp.size > 1 && temp[1].length > 5) {
                            val data = temp[1].dropLast(3)
                            continuation.resumeWithException(Throwable(data))
                        } else continuation.resumeWithException(Throwable(t.message ?: "Unknown Error"))
                    }
                }
            }
        }
}
