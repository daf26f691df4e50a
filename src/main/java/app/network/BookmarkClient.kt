/*
 * Groups small callable classes that talk to the server, plus handlers that do nothing.
 * BookmarkSender and PingSender post fixed parameter maps through AppTestNetwork.sendHttpRequest
 * and swallow any failure. PingSender wraps its request in retry(2). HttpRequestCoroutine performs
 * a POST to SdkState.serverUrlStr plus the path, with headers taken from SdkState and the params
 * sent as JSON. It then resumes its continuation inside Platform.runOnUiThread, either with the
 * response text or with a Throwable carrying the server's error text.
 */
package app.network

import app.model.OsType
import app.model.PcSdkType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject
import app.network.AppTestNetwork.retry
import app.network.AppTestNetwork.sendHttpRequest

object BookmarkClient {

    class BookmarkSender(private val eventId: String, private val sid: String) {
        suspend operator fun invoke(scope: CoroutineScope) {
            try {
                val data = mapOf<String, Any>("eventId" to eventId, "sid" to sid)
                // Failures are printed through CompletionService and not rethrown, so the caller
                // never sees an exception from here.
                sendHttpRequest("bookmark", data)
            } catch (e: Throwable) {
                CompletionService.printError(e)
            }
        }
    }

    object NoOpErrorHandler : (String, Throwable) -> Unit {
        override fun invoke(p1: String, p2: Throwable) {}
    }

    object NoOpAction : () -> Unit {
        override fun invoke() {}
    }

    object IgnoreErrorAction : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {}
    }
    
    class PingSender(private val label: String) {
        suspend operator fun invoke(scope: CoroutineScope) {
            try {
                // Whatever retry(2) does not absorb is caught below and only printed.
                retry(2) {
                    PingRequest(label).invoke()
                }
            } catch (e: Throwable) {
                println("send ping failed")
            }
        }

        class PingRequest(private val label: String) {
            suspend operator fun invoke(): String {
                val parameters = mapOf("sid" to label)
                // Posts the label as the "sid" parameter to the "ping" route and returns the
                // response text.
                return sendHttpRequest("ping", parameters)
            }
        }
    }
    /**
     * Finishes the supplied continuation inside Platform.runOnUiThread, with the response body on
     * success or a Throwable on failure.
     */
    class HttpRequestCoroutine(
        private val path: String,
        private val params: Map<String, Any?>?,
        private val userCodeOverride: String?,
        private val client: HttpClient,
        private val continuation: Continuation<String>
    ) {
        suspend operator fun invoke(scope: CoroutineScope) {
            try {
                // The path is joined after a slash, so server S and path "ping" give S/ping.
                val url = Url("${SdkState.serverUrlStr}/$path")
                println("urlString : $url")
                // Long string values are left out of the logged parameters
                println("sendHttpRequest params: ${params?.filterNot { (it.value is String && (it.value as String).length >= 100) }}")

                // An explicit override wins; SdkState's user code is used only when it is null,
                // and a null result means no user-code header is sent.
                val userCode = userCodeOverride ?: SdkState.getUserCode()

                // An empty JSON body is not sent
                val jsonBody: JsonObject? = CloudCalls.convertMapToJson(params)?.let { if (it.isEmpty()) null else it }

                val response = client.request(url) {
                    method = HttpMethod.Post
                    headers {
                        userCode?.let { append("user-code", it) }
                        append(HttpHeaders.ContentType, "application/json")
                        SdkState.campaignId?.let { append("project-name", it) }

                        // The OS and PC SDK type headers carry the enum name and are left out
                        // while the value is UNDEFINED.
                        if (SdkState.nexon_os_type != OsType.UNDEFINED) {
                            append("os", SdkState.nexon_os_type.name)
                        }
                        if (SdkState.nexon_pc_sdk_type != PcSdkType.UNDEFINED) {
                            append("nexon-pc-sdk-type", SdkState.nexon_pc_sdk_type.name)
                        }
                        
                        SdkState.setToySdkHeaders(this)
                    }
                    jsonBody?.let {
                        contentType(ContentType.Application.Json)
                        setBody(it)
                    }
                }

                // The body is read as plain text and passed on unparsed.
                val responseText = response.body<String>()
                println("route call result : $responseText")

                Platform.runOnUiThread {
                    continuation.resume(responseText)
                }

            } catch (e: Throwable) {
                print(e)
                e.printStackTrace()

                // The server's error text follows the "error" key in the message
                val messageParts = e.message?.split("\"error\":\"")?.toTypedArray()

                Platform.runOnUiThread {
                    messageParts?.let { parts ->
                        if (parts.size > 1 && parts[1].length > 5) {
                            continuation.resumeWithException(Throwable(parts[1].dropLast(3)))
                            // Returning here keeps the continuation from being resumed a second
                            // time below.
                            return@runOnUiThread
                        }
                    }

                    e.message?.let { message ->
                        continuation.resumeWithException(Throwable(message))
                    } ?: continuation.resumeWithException(Throwable("Unknown Error"))
                }
            }


        }
    }
}
