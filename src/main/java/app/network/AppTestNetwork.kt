package app.network

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import model.JanusRoomInfo
import model.SurveyPack

object AppTestNetwork {
    private class RoomInfoRequest(
        private val path: String,
        private val body: Map<String, Any>? = null,
        private val continuation: Continuation<JanusRoomInfo>
    ) {
        suspend fun CoroutineScope.invoke() {
            var errorMessageList: Array<String>? = null
            val httpClient = Platform.httpClient()
            try {
                val response = httpClient.post {
                    // The path is concatenated as-is, so exactly one of the two parts must supply
                    // the slash between them.
                    url(SdkState.serverUrlStr + path)
                    val userCode = SdkState.getUserCode()
                    headers {
                        userCode?.let { append("user-code", it) }
                        SdkState.campaignId?.let { append("project-name", it) }
                        append("app-system", Platform.system)
                        append("app-version", Platform.version)
                        SdkState.setToySdkHeaders(this)
                        // Custom headers are appended after the fixed ones. A name already present
                        // is sent with both values rather than replaced.
                        for ((key, value) in HeaderSettings.customHeaders) {
                            append(key, value)
                        }
                    }
                    contentType(ContentType.Application.Json)
                    setBody(body = body)
                }
                val roomInfo = response.body<JanusRoomInfo>()
                // Both success and failure resume on the UI thread, so callers continue there.
                Platform.runOnUiThread {
                    continuation.resume(roomInfo)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                // The server's message follows "error":" in the exception text
                errorMessageList = e.message?.split("\"error\":\"")?.toTypedArray()
                Platform.runOnUiThread {
                    errorMessageList
                        ?.takeIf { it.size > 1 }
                        ?.takeIf {
                            // Only the segment after the first marker is used. Any later markers
                            // split off further segments, which are ignored.
                            it[1].length > 5
                        }?.let {
                            // This drops the last three characters of the text after the first
                            // "error":" marker, so a 10-character segment becomes 7. The length
                            // check above ensures at least three characters remain.
                            continuation.resumeWithException(Throwable(it[1].dropLast(3)))
                            // Each branch returns after resuming, because resuming a continuation
                            // twice throws.
                            return@runOnUiThread
                        }

                    // Fallback when no "error":" segment longer than 5 characters exists. The
                    // whole exception message is passed on unchanged.
                    e.message?.let {
                        continuation.resumeWithException(Throwable(it))
                        return@runOnUiThread
                    }

                    // Reached only when the exception has no message.
                    continuation.resumeWithException(Throwable("Unknown Error"))
                }
            }
        }
    }

    /**
     * This mirrors RoomInfoRequest except for the decoded type, so changes to headers or error
     * parsing belong in both.
     */
    private class SurveyPackRequest(
        private val path: String,
        private val body: Map<String, Any>? = null,
        private val continuation: Continuation<SurveyPack>
    ) {
        suspend fun CoroutineScope.invoke() {
            var errorMessageList: Array<String>? = null
            val httpClient = Platform.httpClient()
            try {
                val response = httpClient.post {
                    url(SdkState.serverUrlStr + path)
                    val userCode = SdkState.getUserCode()
                    headers {
                        userCode?.let { append("user-code", it) }
                        SdkState.campaignId?.let { append("project-name", it) }
                        append("app-system", Platform.system)
                        append("app-version", Platform.version)
                        SdkState.setToySdkHeaders(this)
                        for ((key, value) in HeaderSettings.customHeaders) {
                            append(key, value)
                        }
                    }
                    contentType(ContentType.Application.Json)
                    setBody(body = body)
                }
                val surveyPack = response.body<SurveyPack>()
                Platform.runOnUiThread {
                    continuation.resume(surveyPack)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                // The server's message follows "error":" in the exception text
                errorMessageList = e.message?.split("\"error\":\"")?.toTypedArray()
                Platform.runOnUiThread {
                    errorMessageList
                        ?.takeIf { it.size > 1 }
                        ?.takeIf { it[1].length > 5 }
                        ?.let {
                            continuation.resumeWithException(Throwable(it[1].dropLast(3)))
                            return@runOnUiThread
                        }

                    e.message?.let {
                        continuation.resumeWithException(Throwable(it))
                        return@runOnUiThread
                    }

                    continuation.resumeWithException(Throwable("Unknown Error"))
                }
            }
        }
    }

    private class CallLogRequest(
        private val map: Map<String, Any?>,
        private val continuation: Continuation<Unit>
    ) {
        suspend fun CoroutineScope.invoke() {
            // The callback's argument is ignored, so the caller always resumes with Unit, even
            // when logging fails.
            callLog(null, map) { e ->
                continuation.resume(Unit)
            }
        }
    }
}
