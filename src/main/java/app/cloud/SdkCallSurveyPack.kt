/*
 * Posts the JSON body to the configured server, decodes the reply as a SurveyPack, and resumes the
 * continuation through DeviceInfo.runOnUiThread with SdkCallSuccessResume or SdkCallErrorResume.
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
import model.SurveyPack

internal class SdkCallSurveyPack(private val endpoint: String,
                                 private val body: Map<String, Any>?,
                                 private val continuation: Continuation<Any>) {
    suspend fun run(scope: CoroutineScope) {
        val client = DeviceInfo.httpClient()
        try {
            val res = client.post {
                url(SdkConfig.serverUrlStr+endpoint)
                // SdkConfig.getUserCode is read while this request is built, so the header carries
                // the user code current for this call.
                headers(SdkCallHeaders(SdkConfig.getUserCode()))
                contentType(ContentType.Application.Json)
                setBody(this@SdkCallSurveyPack.body)
            }
            val surveyPack: SurveyPack = res.body()
            DeviceInfo.runOnUiThread(SdkCallSuccessResume(continuation, surveyPack))
        } catch (error: Throwable) {
            error.printStackTrace()
            // A message lacking the marker yields a one-element array, which makes
            // SdkCallErrorResume fall back to the exception's own message.
            val errors = error.message?.split("\"error\":\"")?.toTypedArray()
            DeviceInfo.runOnUiThread(SdkCallErrorResume(errors, scope, continuation, error))
        }
    }
}
