package app.cloud

import app.device.OsType
import app.device.PcSdkType
import app.interview.status.DeviceInfo
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.contentType
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

object KmmRemoteAppTestNetwork {
    /**
     * Fire-and-forget: the caller never sees the outcome, and a failure is only printed.
     */
    fun callPing(sid: String) {
        KmmCoroutineManager.appCoroutineScope.launch {
            try {
                retry(2) {
                    sendHttpRequest("ping", mapOf("sid" to sid))
                }
            } catch (e: Throwable) {
                println("send ping failed")
            }
        }
    }

    fun callBookmark(eventId: String, sid: String) {
        KmmCoroutineManager.appCoroutineScope.launch {
            try {
                // Not retried, unlike ping. Errors are only logged.
                sendHttpRequest("bookmark", mapOf("eventId" to eventId, "sid" to sid))
            } catch (e: Throwable) {
                ErrorLogger.printError(e)
            }
        }
    }

    internal suspend fun sendHttpRequest(
        path: String,
        params: Map<String, Any?>? = null,
        userCodeArg: String? = null
    ): String {
        // Suspends until the launched request resumes this continuation, once with the body or
        // once with a Throwable. Callers see the same failure either way.
        val expectedResponse = suspendCoroutine<String> { continuation ->
            KmmCoroutineManager.appCoroutineScope.launch {
                try {
                    val url = Url(SdkConfig.getServerUrlStr() + "/" + path)

                    println("urlString : $url")
                    // String values of 100 or more characters are left out of this log line. Other
                    // values are always printed.
                    println("sendHttpRequest params: " + params?.filterValues { it !is String || it.length < 100 })

                    // An explicit argument overrides the configured user code. If both are null,
                    // no user-code header is sent.
                    val userCode = userCodeArg ?: SdkConfig.getUserCode()

                    val jsonObject = KmmNetworkManager.convertMapToJson(params)
                    val response: HttpResponse = httpClient.request(url) {
                        method = HttpMethod.Post
                        headers {
                            userCode?.let { append("user-code", it) }
                            append(HttpHeaders.ContentType, "application/json")
                            SdkConfig.campaignId?.let {
                                append("project-name", it)
                            }
                            // An UNDEFINED type sends no header rather than the literal name.
                            if (SdkConfig.nexon_os_type != OsType.UNDEFINED) {
                                append("os", SdkConfig.nexon_os_type.name)
                            }
                            if (SdkConfig.nexon_pc_sdk_type != PcSdkType.UNDEFINED) {
                                append("nexon-pc-sdk-type", SdkConfig.nexon_pc_sdk_type.name)
                            }
                            SdkConfig.setToySdkHeaders(this)
                        }
                        // An empty JSON body is not sent
                        jsonObject?.takeIf { it.isNotEmpty() }?.let {
                            contentType(ContentType.Application.Json)
                            setBody(it)
                        }
                    }

                    val res: String = response.body()
                    println("route call result : $res")

                    DeviceInfo.runOnUiThread {
                        continuation.resume(res)
                    }
                } catch (e: Throwable) {
                    print(e)
                    e.printStackTrace()

                    // The server's "error" field, if present, is taken from the message
                    val errors = e.message?.split("\"error\":\"")?.toTypedArray()

                    DeviceInfo.runOnUiThread {
                        // Uses the text after the first `"error":"` in the message, minus its last
                        // three characters, only if that text is over five characters. Otherwise
                        // it falls back to the whole message, or "Unknown Error" when the message
                        // is null.
                        if (errors != null && errors.size > 1 && errors[1].length > 5) {
                            continuation.resumeWithException(Throwable(errors[1].dropLast(3)))
                        } else {
                            e.message?.let {
                                continuation.resumeWithException(Throwable(it))
                            } ?: continuation.resumeWithException(Throwable("Unknown Error"))
                        }
                    }
                }
            }
        }

        return expectedResponse
    }


}

/**
 * user-code and project-name are omitted when null. The SDK headers are appended last.
 */
private fun HeadersBuilder.appHeaders(userCode: String?) {
    userCode?.let { append("user-code", it) }

    SdkConfig.campaignId?.let {
        append("project-name", it)
    }

    append("app-system", DeviceInfo.system)
    append("app-version", DeviceInfo.version)

    SdkConfig.setToySdkHeaders(this)
}
