/*
 * Sends one JSON POST request to the SDK server and resumes a stored continuation with the parsed
 * JSON object or with the error. The URL joins SdkState.serverUrlStr with path, and
 * AppHeadersBuilderAlt builds the headers from the user code. Both outcomes are handed to
 * Platform.runOnUiThread instead of resuming the continuation directly.
 */
package app.network

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfo
import io.lorralor.sharedmodule.Platform
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.Continuation

/** Handles JSON POST calls. */
class PostJsonCall(
    private val path: String,
    private val body: Any?,
    private val continuation: Continuation<*>
) {
    /** Executes the call. */
    @OptIn(InternalAPI::class)
    suspend fun CoroutineScope.execute() {
        val client = Platform.httpClient()
        try {
            val builder = HttpRequestBuilder()
            builder.url(SdkState.serverUrlStr + path)
            builder.headers(AppHeadersBuilderAlt(SdkState.getUserCode()))
            builder.contentType(ContentType.Application.Json)
            // Body is typed as JsonObject? unless it is already outgoing content
            when (body) {
                // NullBody sends no content. Any other body that is not OutgoingContent is tagged
                // with JsonObject? type info for the client to serialize.
                null -> { builder.body = NullBody; builder.bodyType = typeInfo<JsonObject?>() }
                is OutgoingContent -> { builder.body = body; builder.bodyType = null }
                else -> { builder.body = body; builder.bodyType = typeInfo<JsonObject?>() }
            }
            builder.method = HttpMethod.Post
            // A response that cannot be read as a JsonObject throws in body() and ends in the
            // catch block.
            val res = HttpStatement(builder, client).execute()
            val json = res.body<JsonObject>()
            Platform.runOnUiThread(ResumeWithValueTaskAlt<JsonObject>(continuation, json))
        } catch (e: Throwable) {
            e.printStackTrace()
            // Splitting on the "error":" marker puts the text after it in the second segment. segs
            // is null when the exception has no message.
            val segs = e.message?.split("\"error\":\"")?.toTypedArray()
            Platform.runOnUiThread(ErrorResumeTaskAlt(segs, this, continuation, e))
        }
    }
}
