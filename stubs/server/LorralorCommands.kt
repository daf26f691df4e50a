package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange

/**
 * Stands in for the survey module's server of the commands' actions (under /lorralor, plain JSON,
 * a signed-in user's npToken in the user-code header, [userOf] its npsn): getSurveyPack
 * ({commandID, locale}: the in-app survey pack of the user's survey command, an event-triggered
 * pack), screenCaptureUploadUrls ({commandID, fileNames}: a URL under /lorralor/capturestorage
 * per frame of the user's capture command), the PUT of a frame there (its ETag, the MD5 of the
 * bytes) and screenCaptureUploadComplete ({commandID, uploadInfoList}: each ETag must be that of a
 * frame put). A command of another user or a frame not put is HTTP 400 {"error": ...}. Every call
 * is kept in [calls], a frame as its path and size.
 */
internal class LorralorCommands(private val calls: MutableList<Pair<String, JsonObject>>, private val userOf: (npToken: String) -> Long?) {
    private val frames = HashMap<String, String>()

    /** Answers a command action's call; false when the path is none of theirs. */
    fun handle(exchange: HttpExchange, path: String): Boolean {
        if (exchange.requestMethod == "PUT" && path.startsWith("/capturestorage/")) return takeUpload(exchange, path, "/capturestorage/", frames, calls)
        if (path !in listOf("/getSurveyPack", "/screenCaptureUploadUrls", "/screenCaptureUploadComplete")) return false
        val npsn = userOf(exchange.requestHeaders.getFirst("user-code").orEmpty())
        val body = runCatching { JsonParser.parseString(String(exchange.requestBody.readBytes())).asJsonObject }.getOrNull() ?: JsonObject()
        val command = body.get("commandID")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        val action = if (path == "/getSurveyPack") "survey" else "screenCapture"
        if (npsn == null) return sendJson(exchange, 401, mapOf("error" to "The user code is not valid."))
        if (command != "$npsn-$action") return sendJson(exchange, 400, mapOf("error" to "No $action command $command of this user."))
        calls.add(path to body)
        val reply: Any = when (path) {
            "/getSurveyPack" -> mapOf(
                "objectId" to "pack-$command", "title" to "How was the stage?", "packType" to "inapp",
                "defaultLocale" to body.get("locale")?.asString, "triggerRule" to mapOf("type" to "event"),
            )
            "/screenCaptureUploadUrls" -> body.getAsJsonArray("fileNames").map { it.asString }.map { name ->
                mapOf("uploadId" to "upload-$command-$name", "key" to "$command/$name", "url" to "http://127.0.0.1:18480/lorralor/capturestorage/$command/$name")
            }
            else -> {
                val infos = body.getAsJsonArray("uploadInfoList")?.map { it.asJsonObject } ?: emptyList()
                if (infos.isEmpty() || infos.any { frames[it.get("key").asString] != it.get("ETag").asString }) {
                    return sendJson(exchange, 400, mapOf("error" to "A frame was not uploaded."))
                }
                mapOf("result" to mapOf("commandID" to command, "frames" to infos.size))
            }
        }
        return sendJson(exchange, 200, reply)
    }
}

/** Answers with [value] as JSON; true, so that a handler can return it. */
internal fun sendJson(exchange: HttpExchange, status: Int, value: Any): Boolean {
    val text = Gson().toJson(value).toByteArray()
    exchange.responseHeaders.set("Content-Type", "application/json")
    exchange.sendResponseHeaders(status, text.size.toLong())
    exchange.responseBody.write(text)
    return true
}
