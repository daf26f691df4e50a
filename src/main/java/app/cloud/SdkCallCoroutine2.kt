/*
 * POSTs a JSON body to the configured server URL with label appended, sending headers built from
 * the user code. It resumes the continuation on the UI thread with the decoded JsonObject. On
 * failure it logs the error and resumes with an Exception that carries the server's error text
 * when present.
 */
package app.cloud

import app.interview.status.DeviceInfo
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.typeInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.serialization.json.JsonObject

internal suspend fun sdkCallCoroutine2(
    scope: CoroutineScope,
    label: String,
    portalMap: Any? = null,
    continuation: Continuation<JsonObject>
) {
    val client = DeviceInfo.httpClient()
    try {
        val response: HttpResponse = client.post {
            url(SdkConfig.getServerUrlStr() + label)
            val userCode = SdkConfig.getUserCode()
            headers {
                setupPostSdkHeaders(userCode)
            }
            contentType(ContentType.Application.Json)
            // Null sends an explicit null JSON body, ready-made OutgoingContent is passed through
            // unchanged, and anything else is serialized as JsonObject?.
            if (portalMap == null) {
                setBody<JsonObject?>(null)
            } else if (portalMap is OutgoingContent) {
                setBody(portalMap)
            } else {
                setBody(portalMap, typeInfo<JsonObject?>())
            }
        }
        val content: JsonObject = response.body()
        DeviceInfo.runOnUiThread {
            continuation.resume(content)
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        // The server reports failures as "error":"<message>" inside the exception text
        val errorParts = e.message?.split("\"error\":\"")?.toTypedArray()
        DeviceInfo.runOnUiThread {
            // Resumes only while the scope is active, so after cancellation the failure is not
            // delivered.
            if (scope.isActive) {
                continuation.resumeWithException(Exception(errorParts?.getOrNull(1) ?: e.message, e))
            }
        }
    }
}
