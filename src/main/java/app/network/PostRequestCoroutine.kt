/*
 * Sends a JSON POST to SdkState.serverUrlStr plus path and resumes the given continuation on the
 * UI thread with the decoded ParseCloudCallObjectResponse or a failure. Headers are built inline
 * in the same order as AppHeadersBuilderAlt, and the failure message follows the same three-step
 * choice as ErrorResumeTaskAlt. The result reaches the caller only through the continuation.
 */
package app.network

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.typeInfo
import io.lorralor.sharedmodule.Platform
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject
import model.ParseCloudCallObjectResponse

private suspend fun CoroutineScope.PostRequestCoroutine(
    path: String,
    parameters: Any?,
    continuation: kotlin.coroutines.Continuation<Any?>
) {
    val client = Platform.httpClient()
    try {
            val response = client.post {
                    val request = this
                    request.url(SdkState.serverUrlStr + path)
                    // Read once before the headers block, so every header in this request uses the
                    // same value.
                    val userCode = SdkState.getUserCode()
                    request.headers {
                val headersBuilder = this
                userCode?.let { code ->
                    headersBuilder.append("user-code", code)
                }
                SdkState.campaignId?.let { campaignId ->
                    headersBuilder.append("project-name", campaignId)
                }
                headersBuilder.append("app-system", Platform.system)
                headersBuilder.append("app-version", Platform.version)
                SdkState.setToySdkHeaders(headersBuilder)
                // Custom headers are appended after the built-in ones, so a repeated name gets a
                // second value rather than replacing the first.
                CloudCalls.customHeaders.forEach { (name, value) ->
                    headersBuilder.append(name, value)
                }
            }
                    contentType(ContentType.Application.Json)
                    // A null parameter sends an empty body, OutgoingContent goes out as
                    // already-encoded content, and any other object is serialized with JsonObject?
                    // type info.
                    when {
                        parameters == null -> {
                            request.setBody(NullBody, typeInfo<JsonObject?>())
                        }
                        parameters is OutgoingContent -> {
                            request.setBody(parameters)
                        }
                        else -> {
                            request.setBody(parameters, typeInfo<JsonObject?>())
                        }
                    }
                    request.method = HttpMethod.Post
                }
            // Decoding happens inside the try, so a response that cannot be decoded also takes the
            // failure path below.
            val objectResponse = response.body<ParseCloudCallObjectResponse>()
            Platform.runOnUiThread {
                continuation.resumeWith(Result.success(objectResponse))
            }
    } catch (e: Throwable) {
        e.printStackTrace()
        val errorString = e.message
        // When the message contains "error":" the second element holds everything after the first
        // marker; without the marker there is one element and the check below falls back.
        val errorStringSplit = errorString?.split("\"error\":\"")?.toTypedArray()
        Platform.runOnUiThread {
            if (errorStringSplit != null && errorStringSplit.size > 1 && errorStringSplit[1].length > 5) {
                continuation.resumeWith(Result.failure(Throwable(errorStringSplit[1].dropLast(3))))
            } else if (e.message != null) {
                continuation.resumeWith(Result.failure(Throwable(e.message)))
            } else {
                continuation.resumeWith(Result.failure(Throwable("Unknown Error")))
            }
        }
    }
}
