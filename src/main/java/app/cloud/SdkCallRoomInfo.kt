/*
 * Posts the JSON body to the configured server URL plus endpoint and decodes the reply as
 * KmmJanusRoomInfo. It then hands the continuation's resumption to DeviceInfo.runOnUiThread, and
 * any throwable from posting or decoding takes the error path instead.
 */
package app.cloud

import app.interview.status.DeviceInfo
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import model.KmmJanusRoomInfo

internal class SdkCallRoomInfo(private val endpoint: String,
                               private val body: Map<String, Any>?,
                               private val continuation: Continuation<Any>) {
    suspend fun run(scope: CoroutineScope) {
        val client = DeviceInfo.httpClient()
        try {
            val res = client.post {
                // Plain concatenation, so endpoint must supply any separator the server URL lacks.
                url(SdkConfig.serverUrlStr+endpoint)
                headers(AppHeadersInitializer(SdkConfig.getUserCode()))
                contentType(ContentType.Application.Json)
                setBody(this@SdkCallRoomInfo.body)
            }
            val roomInfo: KmmJanusRoomInfo = res.body()
            DeviceInfo.runOnUiThread(ResumeWithValue(continuation, roomInfo))
        } catch (error: Throwable) {
            error.printStackTrace()
            // Splitting on the "error":" marker leaves the server's error text at index one when
            // present; a null message leaves errors null.
            val errors = error.message?.split("\"error\":\"")?.toTypedArray()
            DeviceInfo.runOnUiThread(ResumeWithErrorMessage(errors, scope, continuation, error))
        }
    }
}
