/*
 * Sends a quick feedback entry, with optional image attachments, to the server. postQuickFeedback
 * first asks the server for one upload URL per image. It PUTs each image to its URL, collects the
 * returned ETag, and posts the feedback id, session id and upload results to the quickFeedback
 * endpoint. Both server calls run in KmmNetworkManager.scope and resume the waiting coroutine
 * through DeviceInfo.runOnUiThread. Any failure other than cancellation is printed and swallowed,
 * and onComplete runs afterwards.
 */
package app.cloud

import app.interview.status.DeviceInfo
import app.kmm.util.KmmUtility
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import model.Feedback
import model.FileUploader
import model.S3UploadCompleteInfo
import model.S3UploadUrl
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object QuickFeedbackSender {
    /**
     * Returns each upload URL paired by position with the image bytes it belongs to.
     */
    private suspend fun getUploadUrls(
        feedback: Feedback, sessionId: String,
        images: List<ByteArray>
    ): List<Pair<S3UploadUrl, ByteArray>> {
        // With no images the server is never asked, so postQuickFeedback skips the upload loop and
        // still posts the feedback.
        if (images.isEmpty()) return emptyList()
        // The request asks for as many URLs as there are images, tied to this feedback id and
        // session.
        val s3UploadUrlsParams = UploadUrlsParam(feedback.id, sessionId, images.size)
        // The call runs in a separate scope and is bridged back with suspendCoroutine. The zip
        // below truncates to the shorter list, so if the server returns fewer URLs than images,
        // the extra images are never uploaded.
        return suspendCoroutine<List<S3UploadUrl>> { continuation ->
            KmmNetworkManager.scope.launch {
                val client = DeviceInfo.httpClient()
                try {
                    val listCall: List<S3UploadUrl> = client.post {
                        url(SdkConfig.serverUrlStr + "/quickFeedbackUploadUrls")
                        val userCode = SdkConfig.getUserCode()
                        headers {
                            userCode?.let { append("user-code", it) }
                            SdkConfig.campaignId?.let { append("project-name", it) }
                            append("app-system", DeviceInfo.getSystem())
                            append("app-version", DeviceInfo.getVersion())
                            SdkConfig.setToySdkHeaders(this)
                        }
                        contentType(ContentType.Application.Json)
                        setBody(s3UploadUrlsParams)
                    }.body()
                    DeviceInfo.runOnUiThread {
                        continuation.resume(listCall)
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                    // the server's message follows "error":" in the error body
                    val messageList = t.message?.split("\"error\":\"")?.toTypedArray()
                    DeviceInfo.runOnUiThread {
                        // The server text is used only when the marker occurs and more than five
                        // characters follow it. The last three characters of that tail are then
                        // dropped, so a nine-character tail becomes a six-character message.
                        if (messageList != null && messageList.size > 1 && messageList[1].length > 5) {
                            continuation.resumeWithException(
                                Throwable(
                                    messageList[1].dropLast(3)
                                )
                            )
                        } else {
                            continuation.resumeWithException(
                                Throwable(t.message ?: "Unknown Error")
                            )
                        }
                    }
                }
            }
        }.zip(images)
    }

    suspend fun postQuickFeedback(
        feedback: Feedback, sessionId: String, images: List<ByteArray>, onComplete: () -> Unit = {}
    ) {
        try {
            val uploadUrls = getUploadUrls(
                feedback, sessionId, images
            )
            val s3UploadCompleteInfoList = mutableListOf<S3UploadCompleteInfo>()
            // Uploads run one after another in list order, and a failed PUT stops the remaining
            // uploads.
            uploadUrls.forEach {
                val (s3UploadUrl, byteArray) = it
                SdkConfig.printToyDebugMessage("uploadFile ${s3UploadUrl.url}")
                val uploadResponse = DeviceInfo.httpClient().put {
                    url(s3UploadUrl.url)
                    setBody(byteArray)
                    // Upload headers are built from the byte count of this image.
                    headers(FileUploader.UploadHeaders(byteArray.size))
                }
                // A missing ETag header throws here. The outer catch handles it, so the feedback
                // is not posted, but onComplete still runs.
                val etag = uploadResponse.headers[HttpHeaders.ETag]!!
                s3UploadCompleteInfoList.add(
                    S3UploadCompleteInfo(
                        s3UploadUrl.uploadId,
                        s3UploadUrl.key,
                        etag
                    )
                )
            }
            // Upload results keep the order of the URLs returned by the server.
            val postFeedbackRequest = PostFeedbackRequest(
                quickFeedbackId = feedback.id,
                sid = sessionId,
                uploadInfoList = s3UploadCompleteInfoList
            )
            // This follows the same bridge and error parsing as getUploadUrls. body<Unit>()
            // ignores any response content, so only success or failure matters.
            suspendCoroutine<Unit> {continuation->
                KmmNetworkManager.scope.launch {
                    val client = DeviceInfo.httpClient()
                    try {
                    client.post {
                        url(SdkConfig.serverUrlStr + "/quickFeedback")
                        val userCode = SdkConfig.getUserCode()
                        headers {
                            userCode?.let { append("user-code", it) }
                            SdkConfig.campaignId?.let { append("project-name", it) }
                            append("app-system", DeviceInfo.getSystem())
                            append("app-version", DeviceInfo.getVersion())
                            SdkConfig.setToySdkHeaders(this)
                        }
                        contentType(ContentType.Application.Json)
                        setBody(postFeedbackRequest)
                    }.body<Unit>()
                    DeviceInfo.runOnUiThread {
                        continuation.resume(Unit)
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                    // the server's message follows "error":" in the error body
                    val messageList = t.message?.split("\"error\":\"")?.toTypedArray()
                    DeviceInfo.runOnUiThread {
                        if (messageList != null && messageList.size > 1 && messageList[1].length > 5) {
                            continuation.resumeWithException(
                                Throwable(
                                    messageList[1].dropLast(3)
                                )
                            )
                        } else {
                            continuation.resumeWithException(
                                Throwable(t.message ?: "Unknown Error")
                            )
                        }
                    }
                }
                }
            }
        } catch (t: Throwable) {
            // Cancellation is rethrown so that cancelling the caller's coroutine still propagates.
            // In that case onComplete is skipped.
            if (t is CancellationException) throw t
            t.printStackTrace()
        }
        // Runs after success and after any non-cancellation failure alike, so the caller cannot
        // tell which happened.
        onComplete()
    }
    suspend fun postQuickFeedbackFromIOS(
        feedback: Feedback, sessionId: String, list: List<Any>, onComplete: () -> Unit = {}
    ) {
        // mapNotNull drops every item that convertToByteArray turns into null, so fewer images
        // than list items may be uploaded.
        postQuickFeedback(
            feedback, sessionId,
            list.mapNotNull { it ->
                KmmUtility.convertToByteArray(
                    it,
                    0
                )
            }, onComplete
        )
    }
}
