package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.security.MessageDigest

/**
 * Stand-in for the storage of the survey's answer files and its calls (under /lorralor, plain JSON,
 * for a signed-in user as in SurveyServer; the module's S3Uploader and SurveyDataManager), part of
 * SurveyServer. A multipart upload as the module's storage takes it:
 * - POST /api/getUploadUrls ({filesInfo: [{fileName, partCounts}], type, isSecure}): for each file an
 *   upload (uploadId, key) and a URL per part under /lorralor/surveystorage/<key>/<part number>.
 * - PUT of a part there: kept (takeUpload: its ETag, the MD5 of the bytes, and its size).
 * - POST /makeUserUploadS3Image ({questionId, mediaType, s3Info: {uploadId, key, parts: [{ETag,
 *   PartNumber}]}, size, EXIFData, sequence}): the parts must be all the upload's, each with the ETag
 *   of the bytes put; they are assembled into the object (its size, and its ETag: the MD5 of the
 *   parts' MD5s and "-<number of parts>"), kept in [objects], and the answer's image comes back.
 * - POST /makeRecordingS3Object ({questionId, type: video or voice, duration, deviceType, transcription,
 *   s3Info}): the same for a recorded answer; {"result": the recording (objectId, type, duration,
 *   transcription)}.
 * A part missing or not the one put is HTTP 400 {"error": ...}. Every call is kept in [calls].
 */
class SurveyUploads(private val userOf: (npToken: String) -> String?) {
    /** An object assembled from an upload's parts. */
    class StoredObject(val objectId: String, val user: String, val questionId: String?, val mediaType: String?, val key: String, val parts: Int, val size: Int, val eTag: String) {
        override fun toString() = "$objectId of user $user: $mediaType for $questionId, $key, $parts part(s), $size bytes, ETag $eTag"
    }

    private val eTags = HashMap<String, String>()
    private val uploads = HashMap<String, Pair<String, Int>>()

    /** The calls, path and body (a part: its path and size), in the order they came. */
    val calls = mutableListOf<Pair<String, JsonObject>>()

    /** The objects assembled, in order. */
    val objects = mutableListOf<StoredObject>()

    /** Answers an upload call; false when the path is none of them. */
    fun handle(exchange: HttpExchange, path: String): Boolean {
        if (exchange.requestMethod == "PUT" && path.startsWith("/surveystorage/")) return takeUpload(exchange, path, "/surveystorage/", eTags, calls)
        if (path !in listOf("/api/getUploadUrls", "/makeUserUploadS3Image", "/makeRecordingS3Object")) return false
        val user = userOf(exchange.requestHeaders.getFirst("user-code").orEmpty()) ?: return sendJson(exchange, 401, mapOf("error" to "The user code is not valid."))
        val body = runCatching { JsonParser.parseString(String(exchange.requestBody.readBytes())).asJsonObject }.getOrNull() ?: JsonObject()
        calls.add(path to body)
        if (path == "/api/getUploadUrls") return sendJson(exchange, 200, mapOf("result" to body.getAsJsonArray("filesInfo").map { it.asJsonObject }.map { file ->
            val uploadId = "upload-${uploads.size + 1}"
            val key = "${body.get("type")?.asString}/$user/$uploadId-${file.get("fileName").asString.substringAfterLast('/')}"
            uploads[uploadId] = key to file.get("partCounts").asInt
            mapOf("uploadId" to uploadId, "key" to key, "urls" to (1..file.get("partCounts").asInt).map { "http://127.0.0.1:18480/lorralor/surveystorage/$key/$it" })
        }))
        val s3Info = body.getAsJsonObject("s3Info") ?: JsonObject()
        val (key, partCount) = uploads[s3Info.get("uploadId")?.asString] ?: return sendJson(exchange, 400, mapOf("error" to "No such upload."))
        val parts = s3Info.getAsJsonArray("parts")?.map { it.asJsonObject }.orEmpty().sortedBy { it.get("PartNumber").asInt }
        if (s3Info.get("key")?.asString != key || parts.map { it.get("PartNumber").asInt } != (1..partCount).toList() ||
            parts.any { eTags["$key/${it.get("PartNumber").asInt}"] != it.get("ETag")?.takeIf { e -> e.isJsonPrimitive }?.asString }) {
            return sendJson(exchange, 400, mapOf("error" to "A part of $key was not uploaded."))
        }
        val md5 = MessageDigest.getInstance("MD5")
        parts.forEach { md5.update(it.get("ETag").asString.trim('"').chunked(2).map { b -> b.toInt(16).toByte() }.toByteArray()) }
        val size = (1..partCount).sumOf { n -> calls.last { it.first == "/surveystorage/$key/$n" }.second.get("bytes").asInt }
        val kind = if (path == "/makeRecordingS3Object") "recording" else "image"
        val stored = StoredObject("$kind-${objects.count { it.objectId.startsWith(kind) } + 1}", user, body.get("questionId")?.asString,
            (body.get("mediaType") ?: body.get("type"))?.asString, key, partCount, size, md5.digest().joinToString("") { "%02x".format(it) } + "-$partCount")
        objects.add(stored)
        if (kind == "recording") return sendJson(exchange, 200, mapOf("result" to mapOf("objectId" to stored.objectId, "type" to stored.mediaType,
            "duration" to body.get("duration")?.asDouble, "transcription" to body.get("transcription")?.asString)))
        return sendJson(exchange, 200, mapOf("objectId" to stored.objectId, "questionId" to stored.questionId, "mediaType" to stored.mediaType))
    }
}
