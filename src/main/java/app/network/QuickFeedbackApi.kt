/*
 * Sends a feedback entry with its files. fetchUploadUrls asks the server for one upload URL per
 * file and pairs each URL with its bytes. postQuickFeedback then PUTs each file to its URL, keeps
 * the returned ETag with the upload id and key, and posts that list to the server to finish. Both
 * server calls run in CloudCalls.scope, carry the same headers, and hand their result back through
 * suspendCoroutine on the UI thread. postQuickFeedbackFromIOS converts platform objects to bytes
 * first.
 */
package app.network

import app.alerts.AlertUtils
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import model.Feedback
import model.S3UploadCompleteInfo
import model.S3UploadUrl

/**
 * Holds no state of its own; every call reads server address, identity and headers from SdkState
 * and CloudCalls at request time.
 */
object QuickFeedbackApi {

    private suspend fun fetchUploadUrls(
        feedback: Feedback,
        credentialId: String,
        files: List<ByteArray>
    ): List<Pair<S3UploadUrl, ByteArray>> {
        // With no files the server is not asked for URLs, and postQuickFeedback goes straight to
        // posting an empty upload list.
        if (files.isEmpty()) return emptyList()
        val param = UploadUrlsParam(feedback.id, credentialId, files.size)
        // The caller suspends until one of the two resume calls below runs inside the launched
        // coroutine.
        val urls: List<S3UploadUrl> = suspendCoroutine { continuation ->
            CloudCalls.scope.launch {
                val client = Platform.httpClient()
                try {
                    val response = client.request {
                        url("${SdkState.serverUrlStr}/quickFeedbackUploadUrls")
                        // Read once per request, so a user code set later applies only to later
                        // calls; when it is null the header is left out entirely.
                        val userCode = SdkState.getUserCode()
                        headers {
                            if (userCode != null) {
                                append("user-code", userCode)
                            }
                            val campaignId = SdkState.campaignId
                            if (campaignId != null) {
                                append("project-name", campaignId)
                            }
                            append("app-system", Platform.system)
                            append("app-version", Platform.version)
                            // Runs after the fixed headers, and custom headers are appended last,
                            // on the same builder.
                            SdkState.setToySdkHeaders(this)
                            for ((key, value) in CloudCalls.customHeaders) {
                                append(key, value)
                            }
                        }
                        contentType(ContentType.Application.Json)
                        setBody(param)
                        method = HttpMethod.Post
                    }
                    val uploadUrls: List<S3UploadUrl> = response.body()
                    Platform.runOnUiThread { continuation.resume(uploadUrls) }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // Use the server's "error" field as the message when the response carries one
                    val tokens = e.message?.split("\"error\":\"")
                    Platform.runOnUiThread {
                        // The server text is used only when the message contains the marker and
                        // more than five characters follow it; the last three of those characters
                        // are cut off. Otherwise the original message, or "Unknown Error", becomes
                        // the failure.
                        tokens?.takeIf { it.size > 1 && it[1].length > 5 }?.let { t ->
                            continuation.resumeWithException(Throwable(t[1].dropLast(3)))
                        } ?: continuation.resumeWithException(Throwable(e.message ?: "Unknown Error"))
                    }
                }
            }
        }
        // zip pairs by index and stops at the shorter list, so files beyond the number of returned
        // URLs are not uploaded.
        return urls.zip(files)
    }

    suspend fun postQuickFeedback(
        feedback: Feedback,
        credentialId: String,
        files: List<ByteArray>,
        onComplete: () -> Unit = {}
    ) {
        try {
            val uploadInfos = mutableListOf<S3UploadCompleteInfo>()
            // Uploads run one after another, so uploadInfos keeps the order of the URLs the server
            // returned.
            fetchUploadUrls(feedback, credentialId, files).forEach { (s3, bytes) ->
                val contentLength = bytes.size
                SdkState.printToyDebugMessage("uploadFile ${s3.url}")
                val response = Platform.httpClient().request {
                    url(s3.url)
                    setBody(bytes)
                    headers {
                        append(HttpHeaders.ContentLength, contentLength.toString())
                    }
                    method = HttpMethod.Put
                }
                // A response without an ETag throws here; the outer catch then stops the remaining
                // uploads and the final post.
                val eTag = response.headers[HttpHeaders.ETag]!!
                uploadInfos.add(S3UploadCompleteInfo(s3.uploadId, s3.key, eTag))
            }
            val param = PostFeedbackRequest(feedback.id, credentialId, uploadInfos)
            // Same bridge and header set as fetchUploadUrls, but for the completion request.
            suspendCoroutine<Unit> { continuation ->
                CloudCalls.scope.launch {
                    val client = Platform.httpClient()
                    try {
                        val response = client.request {
                            url("${SdkState.serverUrlStr}/quickFeedback")
                            val userCode = SdkState.getUserCode()
                            headers {
                                if (userCode != null) {
                                    append("user-code", userCode)
                                }
                                val campaignId = SdkState.campaignId
                                if (campaignId != null) {
                                    append("project-name", campaignId)
                                }
                                append("app-system", Platform.system)
                                append("app-version", Platform.version)
                                SdkState.setToySdkHeaders(this)
                                for ((key, value) in CloudCalls.customHeaders) {
                                    append(key, value)
                                }
                            }
                            contentType(ContentType.Application.Json)
                            setBody(param)
                            method = HttpMethod.Post
                        }
                        // The body is read as Unit, so only whether the request succeeds matters.
                        val result: Unit = response.body()
                        Platform.runOnUiThread { continuation.resume(result) }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        // Use the server's "error" field as the message when the response carries one
                        val tokens = e.message?.split("\"error\":\"")
                        Platform.runOnUiThread {
                            tokens?.takeIf { it.size > 1 && it[1].length > 5 }?.let { t ->
                                continuation.resumeWithException(Throwable(t[1].dropLast(3)))
                            } ?: continuation.resumeWithException(Throwable(e.message ?: "Unknown Error"))
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so it reaches the caller and onComplete is skipped; any
            // other failure is printed and swallowed.
            if (e is CancellationException) throw e
            e.printStackTrace()
        }
        // Runs after success and after any swallowed failure, so callers cannot tell the outcome
        // from it.
        onComplete.invoke()
    }

    suspend fun postQuickFeedbackFromIOS(
        feedback: Feedback,
        credentialId: String,
        files: List<Any?>,
        onComplete: () -> Unit = {}
    ) {
        // mapNotNull drops items that convertToByteArray turns into null, so URLs are requested
        // only for the files that converted.
        postQuickFeedback(feedback, credentialId, files = files.mapNotNull {
            AlertUtils.convertToByteArray(it, 0)
        }, onComplete)
    }
}
