/*
 * Posts a JSON request to the SDK server at `SdkState.serverUrlStr` plus `path`, decodes the reply
 * as a `JsonObject`, and completes a caller-supplied continuation instead of returning a value.
 * Headers come from `JsonRequestHeaders`, built from `SdkState`, `Platform` and `CloudCalls`.
 * Success and failure are each wrapped in a small callable and handed to `Platform.runOnUiThread`,
 * which runs the `resume` call. On either path `invoke` schedules exactly one resume, so the
 * continuation must not be resumed by anyone else.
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
import kotlinx.serialization.json.JsonObject

class PostJsonRequest(private val path: String, private val body: Map<String, Any>?, private val continuation: Continuation<Any?>) {
    suspend operator fun CoroutineScope.invoke() {
        val client = Platform.httpClient()
        try {
            val response = client.post(SdkState.serverUrlStr + path) {
                headers(JsonRequestHeaders(SdkState.getUserCode()))
                contentType(
                    ContentType.Application.Json) //This will add "Content-Type header to the request
                // A body that is already a `JsonObject` (itself a `Map`) is sent unchanged, any
                // other map goes through `CloudCalls.convertMapToJson`, and a null body gives
                // `setBody(null)`.
                setBody(this@PostJsonRequest.body?.let { it as? JsonObject ?: CloudCalls.convertMapToJson(it) }) //Setting Request Body
            }.body<JsonObject>()
            Platform.runOnUiThread(JsonSuccessResume(continuation, response))
        } catch (e: Throwable) {
            e.printStackTrace()
            // For example, a message containing `"error":"Not found"},` splits into two pieces,
            // and the second piece starts with `Not found`.
            val _messages: Array<String>? = e.message?.split("\"error\":\"")?.toTypedArray()
            Platform.runOnUiThread(JsonFailureResume(_messages, this, continuation, e))
        }
    }

    /**
     * Appends `user-code` and `project-name` only when non-null, then system, version and the
     * `setToySdkHeaders` headers, then custom headers last; `append` adds values rather than
     * replacing them.
     */
    class JsonRequestHeaders(private val userCode: String?) : (HeadersBuilder) -> Unit {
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

    class JsonSuccessResume(private val continuation: Continuation<Any?>, private val value: Any?): () -> Unit {
        override fun invoke() {
            continuation.resume(value)
        }
    }

    class JsonFailureResume(private val messages:Array<String>?, private val scope: CoroutineScope, private val continuation: Continuation<Any?>, private val e: Throwable) : () -> Unit {
        override fun invoke() {
            messages?.let {
                // Uses the text after the first `"error":"` marker only if it is longer than five
                // characters, cutting its last three; `Not found"},` becomes `Not found`.
                if(messages.size > 1 && messages[1].length > 5){
                    val errorMessage: String = messages[1].dropLast(3)
                    continuation.resumeWithException(Throwable(errorMessage))
                    return
                }
            }
            // Otherwise falls back to the original exception message, or to "Unknown Error" when
            // that is null, so the continuation is always resumed.
            e.message?.let {
                continuation.resumeWithException(Throwable(it))
            } ?: run{
                continuation.resumeWithException(Throwable("Unknown Error"))
            }
        }
    }
}
