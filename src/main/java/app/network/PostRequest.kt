/*
 * Sends a POST to `SdkState.serverUrlStr` plus `path` and decodes the reply into
 * `ParseCloudCallObjectResponse`. The result is delivered by resuming the given continuation
 * through `Platform.runOnUiThread`, not by returning it. Headers come from `RequestHeaders`, and
 * failures are reduced to a message by `FailureResume`. Exactly one resume is scheduled per call,
 * either `SuccessResume` or `FailureResume`.
 */
package app.network

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import model.ParseCloudCallObjectResponse

class PostRequest(private val path: String, private val body: Map<String, Any>?, private val continuation: Continuation<Any?>) {
    suspend operator fun CoroutineScope.invoke() {
        val client = Platform.httpClient()
        try {
            val response = client.post(SdkState.serverUrlStr + path) {
                headers(RequestHeaders(SdkState.getUserCode()))
                contentType(
                    ContentType.Application.Json) //This will add "Content-Type header to the request
                // The map is passed to `setBody` as is with no JSON conversion, so its values must
                // be serializable by the client's content negotiation.
                setBody(this@PostRequest.body) //Setting Request Body
            }.body<ParseCloudCallObjectResponse>()
            Platform.runOnUiThread(SuccessResume(continuation, response))
        } catch (e: Throwable) {
            e.printStackTrace()
            // Splitting on `"error":"` isolates a server error text embedded in the exception
            // message; a null message leaves `_messages` null.
            val _messages: Array<String>? = e.message?.split("\"error\":\"")?.toTypedArray()
            Platform.runOnUiThread(FailureResume(_messages, this, continuation, e))
        }
    }

    /**
     * The header set is identical to `PostJsonRequest.JsonRequestHeaders`: optional user code and
     * project name, then platform fields, SDK headers, and `CloudCalls.customHeaders` appended
     * last.
     */
    class RequestHeaders(private val userCode: String?) : (HeadersBuilder) -> Unit {
        override operator fun invoke(headers: HeadersBuilder) {
            userCode?.let {
                headers.append("user-code", it)
            }
            SdkState.campaignId?.let {
                headers.append("project-name", it)
            }
            headers.append("app-system", Platform.system)
            headers.append("app-version", Platform.version)
            SdkState.setToySdkHeaders(headers)
            CloudCalls.customHeaders.forEach {
                headers.append(it.key, it.value)
            }
        }
    }

    class SuccessResume(private val continuation: Continuation<Any?>, private val value: Any?): () -> Unit {
        override fun invoke() {
            continuation.resume(value)
        }
    }

    class FailureResume(private val messages:Array<String>?, private val scope: CoroutineScope, private val continuation: Continuation<Any?>, private val e: Throwable) : () -> Unit {
        override fun invoke() {
            messages?.let {
                // `size > 1` means the marker was found; the length check skips fragments too
                // short to survive `dropLast(3)`, such as `"},` which would become empty.
                if(messages.size > 1 && messages[1].length > 5){
                    val errorMessage: String = messages[1].dropLast(3)
                    continuation.resumeWithException(Throwable(errorMessage))
                    return
                }
            }
            // Without a usable server error, the exception's own message is rethrown in a fresh
            // `Throwable`, or "Unknown Error" if it has none.
            e.message?.let {
                continuation.resumeWithException(Throwable(it))
            } ?: run{
                continuation.resumeWithException(Throwable("Unknown Error"))
            }
        }
    }
}
