/*
 * Sends the same kind of JSON POST as the cloud request but decodes the reply as a generic
 * JsonObject, then resumes the given continuation with it or with a failure. invoke assembles the
 * headers via JsonHeadersInit. It then schedules one JsonSuccessCallback or JsonErrorCallback on
 * Platform.runOnUiThread, which is where the waiting caller resumes.
 */
package app.network

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject

/**
 * ## JsonObjectRequest
 *
 * Json 데이터 형태의 Return 값 처리
 */
class JsonObjectRequest(
    private val path: String,
    private val body: Map<String, Any>?,
    private val continuation: Continuation<Any?>
) {
    suspend operator fun CoroutineScope.invoke() {
        val client = Platform.httpClient()

        try {
            val response: HttpResponse = client.post(SdkState.serverUrlStr + path) {
                headers(JsonHeadersInit(userCode = SdkState.getUserCode()))
                contentType(ContentType.Application.Json) // '데이터 형식을 Json으로 변환'
                setBody(this@JsonObjectRequest.body)
            }
            // Decoding fails and lands in the catch block when the body is not a JSON object, such
            // as a top-level array.
            val result: JsonObject = response.body()
            Platform.runOnUiThread(JsonSuccessCallback(continuation, result))
        } catch (e: Throwable) {
            e.printStackTrace()
            val stringList = e.message?.split("\"error\":\"")?.toTypedArray()
            Platform.runOnUiThread(JsonErrorCallback(stringList, continuation, e))
        }
    }

    class JsonHeadersInit(private val userCode: String?) : (HeadersBuilder) -> Unit {
        override fun invoke(headers: HeadersBuilder) {
            // user-code and project-name are sent only when set. SdkState headers come before the
            // custom ones, which are appended rather than replacing same-named entries.
            userCode?.run { headers.append("user-code", this) }
            SdkState.campaignId?.run { headers.append("project-name", this) }
            headers.append("app-system", Platform.system)
            headers.append("app-version", Platform.version)
            SdkState.setToySdkHeaders(headers)

            // 사용자 등록 헤더 추가
            CloudCalls.customHeaders.forEach { (key, value) ->
                headers.append(key, value)
            }
        }
    }

    class JsonSuccessCallback(
        private val continuation: Continuation<Any?>,
        private val result: Any
    ) : () -> Unit {
        override fun invoke() = continuation.resume(result)
    }

    class JsonErrorCallback(
        private val errorParts: Array<String>?,
        private val continuation: Continuation<Any?>,
        private val e: Throwable
    ) : () -> Unit {
        override fun invoke() {
            // Needs at least two pieces and a second piece over five characters. The last three
            // characters are removed, so a seven-character piece yields four.
            val errorMessage = errorParts?.takeIf { it.size > 1 && it[1].length > 5 }?.get(1)?.dropLast(3)
            when {
                // Each branch wraps only a message in a new Throwable, so the caller never sees
                // the original exception type.
                errorMessage != null -> continuation.resumeWithException(Throwable(errorMessage))
                e.message != null -> continuation.resumeWithException(Throwable(e.message))
                else -> continuation.resumeWithException(Throwable("Unknown Error"))
            }
        }
    }
}
