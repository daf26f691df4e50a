/*
 * Uploads a body with one PUT request to the URL held in an S3UploadUrl, then combines the
 * response's ETag header with the request's key and upload id into an S3UploadCompleteInfo.
 */
package model

import app.network.SdkState
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.typeInfo
import io.lorralor.sharedmodule.Platform

/*
 * Uploads the body with a PUT request to the given URL
 * and returns the upload id, key and ETag of the upload.
 * */
object FileUploader {
    /**
     * Inline with a reified T, so typeInfo<T>() captures the body's static type at each call site.
     */
    suspend inline fun <reified T> uploadFile(request: S3UploadUrl, body: T, contentLength: Any): S3UploadCompleteInfo {
        SdkState.printToyDebugMessage("uploadFile ${request.url}")

        val client = Platform.httpClient()
        val uploadId = request.uploadId
        val key = request.key
        val res = client.request(request.url) {
            if (body == null) {
                setBody(body, typeInfo<T>())
            } else {
                // OutgoingContent already carries its own bytes, so it is set without type info;
                // any other value is set with T's type info for the client to convert.
                if (body is OutgoingContent) {
                    setBody(body)
                } else {
                    setBody(body, typeInfo<T>())
                }
            }

            headers {
                // contentLength can be any value and goes in through toString(), so a Long of 1024
                // becomes the header text "1024".
                append(HttpHeaders.ContentLength, contentLength.toString())
            }

            method = HttpMethod.Put
        }

        // Throws a NullPointerException when the response has no ETag header.
        val etag = res.headers[HttpHeaders.ETag]!!
        val info = S3UploadCompleteInfo(
            key = key,
            eTag = etag,
            uploadId = uploadId
        )
        return info
    }
}
