package server

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Stands in for the platform's operation servers: the batch notice (whether notices exist, and
 * the notice page) and the sdk-api's user consent popups (a popup's contents, a user's agreement
 * read and set), and the game's support page (/page/support/inquiry: a form whose file input takes
 * a screenshot). Replies are computed from the request.
 */
internal class OperateServer(private val userOf: (npToken: String) -> String?) {
    private val gson = Gson()

    /** The communities with batch notices; 0 is the game's own notices. */
    private val noticeCommunities = setOf(0L, 7001L)

    /** Each user's answers, by placement: agreed and when. */
    private val agreements = HashMap<Pair<String, String>, Pair<Boolean, String>>()

    /** Whether the request's community (commId, none: the game's) has batch notices. */
    fun batchNoticeExists(commId: Long?): Map<String, Any> = mapOf("isExist" to ((commId ?: 0L) in noticeCommunities))

    /** Answers a notice page or a consent call; false when the path is none of theirs. */
    fun handle(exchange: HttpExchange, serverType: String, path: String): Boolean {
        val query = parseQuery(exchange.requestURI.rawQuery)
        val segments = path.trim('/').split('/')
        when {
            serverType == "batchnotice" && segments[0] == "batch-notice" -> send(exchange, 200,
                "<html><body>Batch notices of game ${query["gid"]} (${query["locale"]}${query["commId"]?.let { ", community $it" } ?: ""})</body></html>")
            serverType == "page" && path == "/support/inquiry" -> inquiry(exchange, query["game"])
            serverType == "infacesdkapi" && segments.size >= 6 && segments[1] == "consent-popup" -> consent(exchange, segments)
            else -> return false
        }
        return true
    }

    /**
     * contents/consent-popup/game/<gid>/placement/<code>: the popup of a placement whose code
     * starts with "consent-" (two buttons; "consent-notice-..." one), with the user's answer;
     * user-meta/consent-popup/.../agreement: GET the answer, POST is_agreed sets it.
     */
    private fun consent(exchange: HttpExchange, segments: List<String>) {
        val guid = exchange.requestHeaders.getFirst("guid").orEmpty()
        val token = exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Toy ")
        val placement = segments[5]
        if (guid.isEmpty() || userOf(token) != guid) return send(exchange, 401, gson.toJson(mapOf("errorCode" to 401, "errorText" to "Unauthorized.")))
        if (!placement.startsWith("consent-")) return send(exchange, 404, gson.toJson(mapOf("errorCode" to 404, "errorText" to "No popup for $placement.")))
        val key = guid to placement
        if (exchange.requestMethod == "POST") {
            val agreed = JsonParser.parseString(String(exchange.requestBody.readBytes())).asJsonObject.get("is_agreed").asBoolean
            agreements[key] = agreed to SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date())
        }
        val answer = agreements[key]
        val status = mapOf("agreement_status" to (answer?.let { if (it.first) "1" else "2" } ?: "0"), "agreed_at" to answer?.second)
        val title = placement.removePrefix("consent-").replace('-', ' ')
        val result = if (segments[0] == "user-meta") status else status + mapOf(
            "id" to "popup-$placement", "gid" to segments[3], "placement_code" to placement,
            "button_type" to if (placement.startsWith("consent-notice-")) "1" else "2",
            "contents_info" to mapOf("language" to "en", "title" to "Consent: $title", "contents" to "Do you agree to $title?",
                "single_button_name" to "OK", "confirm_button_name" to "Agree", "cancel_button_name" to "Disagree"))
        send(exchange, 200, gson.toJson(mapOf("service" to "sdk-use-case-svc", "result" to result)))
    }

    /** The form of an inquiry of the game named in the query, with a file input for an image. */
    private fun inquiry(exchange: HttpExchange, game: String?) = send(exchange, 200, "<html><body><form method=\"post\" enctype=\"multipart/form-data\">" +
        "Inquiry about ${game ?: "the game"}: attach a screenshot <input type=\"file\" name=\"screenshot\" accept=\"image/*\"> <input type=\"submit\" value=\"Send\"></form></body></html>")

    private fun send(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
