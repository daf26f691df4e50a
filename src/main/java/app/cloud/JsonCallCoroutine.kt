/*
 * Posts JSON to a path on the configured server and suspends the caller until a JsonObject reply
 * or an error arrives. A child coroutine launched in the receiver scope builds the headers and
 * body, runs the call and decodes the reply. On both success and failure it resumes the suspended
 * continuation inside DeviceInfo.runOnUiThread.
 */
package app.cloud

import app.interview.status.DeviceInfo
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.util.reflect.typeInfo
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

/**
 * method is appended to SdkConfig.serverUrlStr with no separator added.
 */
suspend fun CoroutineScope.jsonCallCoroutine(
    method: String, params: Any?
): JsonObject {
    return suspendCoroutine { continuation ->

        fun finishWithContinuationUrlResponse(response: JsonObject): Unit {
            DeviceInfo.runOnUiThread {
                continuation.resume(response)
            }
        }
        this.launch {
            val client = DeviceInfo.httpClient()
            try {
                val urlBuilder = HttpRequestBuilder()
                urlBuilder.url(SdkConfig.serverUrlStr+method)
                val userCode = SdkConfig.getUserCode()
                // user-code and project-name go in only when their values are non-null. app-system
                // and app-version always do, before SdkConfig.setToySdkHeaders gets the builder.
                urlBuilder.headers {
                    if (userCode != null ) {
                        append("user-code", userCode)
                    }
                    val campaignId = SdkConfig.campaignId
                    if (campaignId != null) {
                        append("project-name", campaignId)
                    }
                    append("app-system", DeviceInfo.system)
                    append("app-version", DeviceInfo.version)
                    SdkConfig.setToySdkHeaders(this)
                }

                urlBuilder.contentType(ContentType.Application.Json)
                // Null params send NullBody, OutgoingContent passes through with no type info, and
                // anything else is serialized as Map<String, Any>?.
                if (params == null) {
                    urlBuilder.body = NullBody
                    urlBuilder.bodyType = typeInfo<Map<String, Any>?>()
                } else if (params is OutgoingContent) {
                    urlBuilder.body = params
                    urlBuilder.bodyType = null
                } else {
                    urlBuilder.body = params
                    urlBuilder.bodyType = typeInfo<Map<String, Any>?>()
                }

                urlBuilder.method = HttpMethod.Post
                val httpResponse = HttpStatement(urlBuilder, client).execute()
                val bInfo = typeInfo<JsonObject>()
                // A body that decodes to null fails this cast and ends in the catch block.
                val response = httpResponse.call.bodyNullable(bInfo) as JsonObject

                finishWithContinuationUrlResponse(response)
            } catch (e: Throwable) {
                e.printStackTrace()
                // The server's error text follows the "error" key in the raw message
                val errorMsgList: Array<String>? =
                    e.message?.split("\"error\":\"")?.toTypedArray<String>()
                DeviceInfo.runOnUiThread {
                    // The extracted text is used only when more than five characters follow the
                    // key, with the last three dropped, so a tail of abcdef123 becomes abcdef.
                    // Otherwise the raw message, or Unknown Error, is passed on.
                    if (!(errorMsgList == null) && errorMsgList.size > 1 && errorMsgList[1].length > 5) {
                        continuation.resumeWithException(Throwable(errorMsgList[1].dropLast(3)))
                    } else {
                        if (e.message != null) {
                            continuation.resumeWithException(Throwable(e.message!!))
                        } else {
                            continuation.resumeWithException(Throwable("Unknown Error"))
                        }
                    }
                }
            }
        }
    }
}
