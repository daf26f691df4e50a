package app.upload

import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import kotlinx.serialization.Serializable

/** The upload-URL request: one URL per file name, for the command. */
@Serializable
internal data class UploadFilePath(val commandID: String, val fileNames: List<String>)

/** The PUT of one file carries its length. */
internal class ContentLengthHeaders(private val length: String) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) = headers.append(HttpHeaders.ContentLength, length)
}
