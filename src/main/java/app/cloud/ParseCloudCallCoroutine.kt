/*
 * Posts to a server path and suspends until the reply decodes into a ParseCloudCallObjectResponse,
 * following the same steps as jsonCallCoroutine. The work runs in a coroutine launched in the
 * receiver scope. Every outcome resumes the continuation from DeviceInfo.runOnUiThread, so the
 * caller carries on from that UI-thread callback.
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
import model.ParseCloudCallObjectResponse

/**
 * path is concatenated onto SdkConfig.serverUrlStr unchanged, and POST is used for every path.
 */
suspend fun CoroutineScope.parseCloudCallCoroutine(path: String, params: Any?): ParseCloudCallObjectResponse = suspendCoroutine { continuation ->

    fun finishWithContinuationUrlResponse(response: ParseCloudCallObjectResponse): Unit {
        DeviceInfo.runOnUiThread {
            continuation.resume(response)
        }
    }

    this.launch {
        val client = DeviceInfo.httpClient()
        try {
            val urlBuilder = HttpRequestBuilder()
            urlBuilder.url(SdkConfig.serverUrlStr+path)
            val userCode = SdkConfig.getUserCode()
            // Optional headers are skipped when their value is null. The app system and version
            // are always sent, and SdkConfig.setToySdkHeaders runs last on the same builder.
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
            // Only OutgoingContent clears bodyType. A null params becomes NullBody, and other
            // values keep Map<String, Any>? type info for serialization.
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
            val bInfo = typeInfo<ParseCloudCallObjectResponse>()
            // If the decoded body is null the cast throws, so the caller sees it as an error.
            val response = httpResponse.call.bodyNullable(bInfo) as ParseCloudCallObjectResponse

            finishWithContinuationUrlResponse(response)
        } catch (e: Throwable) {
            e.printStackTrace()
            // The server's error text follows the "error" key in the raw message
            val errorMsgList: Array<String>? = e.message?.split("\"error\":\"")?.toTypedArray<String>()
            DeviceInfo.runOnUiThread {
                // This needs the key present and more than five characters after it, and the last
                // three are then dropped, so xyz-failed!!! gives xyz-failed. Otherwise the raw
                // message is used, or Unknown Error when it is null.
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
