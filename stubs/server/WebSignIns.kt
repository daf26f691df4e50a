package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import server.PlatformServer.Reply
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

/**
 * The sign-ins through the web and other apps, beside the platform stand-in (PlatformServer hands
 * it their paths and the sign-ins of their login types):
 * - LINE's login server, /line/... (the app's meta-data lineLoginURL points at it):
 *   GET /line/oauth2/v2.1/authorize (response_type=code, client_id, redirect_uri, scope, state):
 *   the sign-in page, a form for the LINE user's name with Allow and Cancel; the form sent back
 *   (the same query with name and allow, or cancel) redirects to redirect_uri with a code and the
 *   state, or with error=access_denied and the state.
 *   POST /line/oauth2/v2.1/token (form grant_type=authorization_code, code, redirect_uri): the
 *   access token of the code, once (JSON access_token, token_type, expires_in, scope); else
 *   HTTP 400 {"error": "invalid_grant"}.
 * - The platform's LINE callback, /bolt/auth/callback/line.nx (code and state, or error): trades
 *   the code at LINE's token endpoint, reads the token's user and sends the browser back to the
 *   app of the state (base64 "<clientId>:<package>"): nexonlineauth://<package>/complete?token=
 *   <access token>&userId=<LINE user id>, or nexonlineauth://<package>/fail?error=<why>.
 * - NexonPlay's service, /nexonplay/..., which the NexonPlay app (played by the runs) asks:
 *   POST /nexonplay/deliver (form account, gid): the deliver token of the NexonPlay account for the
 *   game (JSON requestId, the account's id, and token, good for one sign-in); no account: HTTP 400.
 * - Sign-in (PlatformServer's /sdk/signIn.nx) of LINE (9003): userID the LINE user id and passwd
 *   the access token LINE gave for that user; else InvalidAuth (10101). Of Naver (104): userID the
 *   Naver id and passwd a bearer token ("Bearer <token>", Naver's SDK stand-in gave it; Naver's
 *   service is not rebuilt, so nothing reads the token's user); else InvalidAuth. Of NexonPlay (113):
 *   userID the requestId and passwd a deliver token given for it, once; else InvalidAuth.
 */
internal class WebSignIns {
    private val gson = Gson()
    private val random = SecureRandom()

    /** LINE's open codes (code -> user id and redirect_uri) and its access tokens' users. */
    private class LineCode(val userId: String, val redirectUri: String)
    private val lineCodes = HashMap<String, LineCode>()
    private val lineTokens = HashMap<String, String>()

    /** NexonPlay's deliver tokens: token -> the requestId (account id) it was given for. */
    private val nexonPlayTokens = HashMap<String, String>()

    private fun secret() = ByteArray(18).also(random::nextBytes).let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }


    private fun String.encoded() = URLEncoder.encode(this, "UTF-8")

    /** The LINE user of a name, as LINE numbers its users: U and 32 hex digits. */
    private fun lineUserId(name: String) = "U" + MessageDigest.getInstance("MD5")
        .digest(name.trim().lowercase().toByteArray()).joinToString("") { "%02x".format(it) }

    fun handle(exchange: HttpExchange, serverType: String, path: String) {
        when {
            serverType == "line" && path == "/oauth2/v2.1/authorize" -> lineAuthorize(exchange, parseQuery(exchange.requestURI.rawQuery))
            serverType == "line" && path == "/oauth2/v2.1/token" -> lineToken(exchange, parseQuery(String(exchange.requestBody.readBytes())))
            serverType == "nexonplay" && path == "/deliver" -> nexonPlayDeliver(exchange, parseQuery(String(exchange.requestBody.readBytes())))
            serverType == "bolt" && path == "/auth/callback/line.nx" -> lineCallback(exchange, parseQuery(exchange.requestURI.rawQuery))
            else -> exchange.sendResponseHeaders(404, -1)
        }
    }

    private fun lineAuthorize(exchange: HttpExchange, query: Map<String, String>) {
        val redirectUri = query["redirect_uri"].orEmpty()
        if (query["response_type"] != "code" || query["client_id"].isNullOrEmpty() || !redirectUri.startsWith("http")) {
            return page(exchange, 400, "<p>invalid_request: response_type=code, client_id and redirect_uri are needed.</p>")
        }
        val state = "state=${query["state"].orEmpty().encoded()}"
        val name = query["name"].orEmpty()
        when {
            "cancel" in query -> redirect(exchange, "$redirectUri?error=access_denied&error_description=${"The user has denied the approval".encoded()}&$state")
            "allow" in query && name.isNotBlank() -> {
                val code = secret()
                lineCodes[code] = LineCode(lineUserId(name), redirectUri)
                redirect(exchange, "$redirectUri?code=$code&$state")
            }
            else -> {
                val hidden = query.filterKeys { it !in setOf("name", "allow", "cancel") }
                    .entries.joinToString("") { """<input type="hidden" name="${it.key}" value="${it.value}">""" }
                page(exchange, 200, "<h1>LINE Login</h1><p>${query["client_id"]} asks for your ${query["scope"]}.</p>" +
                    """<form action="/line/oauth2/v2.1/authorize" method="get">$hidden<input name="name" placeholder="LINE name">""" +
                    """<button name="allow" value="1">Allow</button><button name="cancel" value="1">Cancel</button></form>""")
            }
        }
    }

    /** The access token of an open code with its redirect_uri (the code is used up), or null. */
    private fun lineAccessToken(code: String, redirectUri: String): String? {
        val open = lineCodes[code]?.takeIf { it.redirectUri == redirectUri } ?: return null
        lineCodes.remove(code)
        return secret().also { lineTokens[it] = open.userId }
    }

    private fun lineToken(exchange: HttpExchange, form: Map<String, String>) {
        val token = if (form["grant_type"] == "authorization_code") lineAccessToken(form["code"].orEmpty(), form["redirect_uri"].orEmpty()) else null
        val json = if (token == null) mapOf("error" to "invalid_grant")
            else mapOf("access_token" to token, "token_type" to "Bearer", "expires_in" to 2592000, "scope" to "profile openid")
        val body = gson.toJson(json).toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (token == null) 400 else 200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun lineCallback(exchange: HttpExchange, query: Map<String, String>) {
        val app = runCatching { String(Base64.getDecoder().decode(query["state"].orEmpty())) }.getOrDefault("").substringAfter(':', "")
        if (app.isEmpty()) return page(exchange, 400, "<p>The sign-in's state names no app.</p>")
        val host = exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1"
        val token = query["code"]?.let { lineAccessToken(it, "http://$host${exchange.requestURI.path}") }
        val userId = token?.let(lineTokens::get)
        redirect(exchange, if (token == null || userId == null) "nexonlineauth://$app/fail?error=${(query["error"] ?: "invalid_grant").encoded()}"
            else "nexonlineauth://$app/complete?token=${token.encoded()}&userId=$userId")
    }

    private fun nexonPlayDeliver(exchange: HttpExchange, form: Map<String, String>) {
        val account = form["account"].orEmpty()
        val requestId = if (account.isBlank()) null else "np" + lineUserId(account).drop(1).take(16)
        val json = if (requestId == null) mapOf("error" to "no account")
            else mapOf("requestId" to requestId, "token" to secret().also { nexonPlayTokens[it] = requestId })
        val body = gson.toJson(json).toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (requestId == null) 400 else 200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    /** Null when the sign-in of the login type may go on, else the answer. */
    fun signIn(memType: Int, id: String, body: JsonObject): Reply? {
        val secret = body.get("passwd")?.takeIf { it.isJsonPrimitive }
            ?.let { runCatching { String(Base64.getDecoder().decode(it.asString)) }.getOrNull() }.orEmpty()
        return when (memType) {
            LINE -> if (lineTokens[secret] == id) null else Reply(INVALID_AUTH, errorText = "The LINE token is not valid for $id.")
            NAVER -> if (secret.removePrefix("Bearer ").let { it != secret && it.isNotBlank() }) null else Reply(INVALID_AUTH, errorText = "No Naver bearer token.")
            NEXONPLAY -> if (nexonPlayTokens.remove(secret) == id) null else Reply(INVALID_AUTH, errorText = "The NexonPlay token is not valid for $id.")
            else -> null
        }
    }

    companion object {
        const val LINE = 9003
        const val NAVER = 104
        const val NEXONPLAY = 113
        val LOGIN_TYPES = listOf(LINE, NAVER, NEXONPLAY)
        private const val INVALID_AUTH = 10101
    }
}

internal fun redirect(exchange: HttpExchange, location: String) {
    exchange.responseHeaders.set("Location", location)
    exchange.sendResponseHeaders(302, -1)
}

internal fun page(exchange: HttpExchange, status: Int, html: String) {
    val body = "<html><body>$html</body></html>".toByteArray()
    exchange.responseHeaders.set("Content-Type", "text/html; charset=utf-8")
    exchange.sendResponseHeaders(status, body.size.toLong())
    exchange.responseBody.write(body)
}
