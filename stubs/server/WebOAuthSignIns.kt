package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

/**
 * The sign-ins through a web page of the SDK's web screen, beside the platform stand-in
 * (PlatformServer hands it their paths and the sign-ins of their login types):
 * - beanfun's OpenID login page, /beanfun/Login (the app's meta-data beanfunLoginURL points at it):
 *   GET with clientId: a form for the beanfun account and its password; the form sent back (the
 *   same query with account, password and login) redirects to beanfun's view page
 *   (https://galaxy.beanfun.com/webapi/view/login, which the SDK's web screen takes and never loads)
 *   with access_token and expired_at; a wrong password shows the form again with the error.
 *   The accounts are made on their first sign-in with the password given then.
 * - Apple's sign-in page of the platform, /bolt/page/appleid/login/<clientId>.nx (bundleid): a form
 *   for the Apple ID with Continue and Cancel; Continue is Apple's authorization, a redirect with a
 *   code to the platform's callback /bolt/page/appleid/callback.nx, which trades the code for the
 *   Apple ID's tokens and sends the web screen to nexon://apple-sign-in/complete?token=<JSON of
 *   id_token and refresh_token> (the id_token's claims: sub, the Apple user, and email); Cancel and
 *   a used code send it to nexon://apple-sign-in/fail?error=<why> (user_cancelled_authorize).
 * - Sign-in (PlatformServer's /sdk/signIn.nx) of beanfun (9006): passwd an access token the login
 *   page gave; the user is the token's beanfun account. Of Apple (110): userID the Apple user and
 *   passwd an id_token given for that user. Else InvalidAuth (10101).
 */
internal class WebOAuthSignIns {
    private val gson = Gson()
    private val random = SecureRandom()

    /** beanfun: the accounts' passwords and the access tokens' accounts. */
    private val beanfunPasswords = HashMap<String, String>()
    private val beanfunTokens = HashMap<String, String>()

    /** Apple: open codes (code -> Apple ID) and the id_tokens' users. */
    private val appleCodes = HashMap<String, String>()
    private val appleIdTokens = HashMap<String, String>()

    private fun secret() = ByteArray(18).also(random::nextBytes).let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }

    private fun String.encoded() = URLEncoder.encode(this, "UTF-8")

    private fun userId(prefix: String, name: String) = prefix + MessageDigest.getInstance("MD5")
        .digest(name.trim().lowercase().toByteArray()).joinToString("") { "%02x".format(it) }.take(16)

    fun handle(exchange: HttpExchange, serverType: String, path: String): Boolean {
        val query = parseQuery(exchange.requestURI.rawQuery)
        when {
            serverType == "beanfun" && path == "/Login" -> beanfunLogin(exchange, query)
            serverType == "bolt" && path.startsWith("/page/appleid/login/") -> appleLogin(exchange, path, query)
            serverType == "bolt" && path == "/page/appleid/callback.nx" -> appleCallback(exchange, query)
            else -> return false
        }
        return true
    }

    private fun beanfunLogin(exchange: HttpExchange, query: Map<String, String>) {
        val clientId = query["clientId"].orEmpty()
        if (clientId.isEmpty()) return page(exchange, 400, "<p>invalid_request: clientId is needed.</p>")
        val account = query["account"].orEmpty().trim()
        val password = query["password"].orEmpty()
        if ("login" in query && account.isNotEmpty() && password.isNotEmpty() && beanfunPasswords.getOrPut(account) { password } == password) {
            val token = secret().also { beanfunTokens[it] = userId("bf", account) }
            return redirect(exchange, "https://galaxy.beanfun.com/webapi/view/login?clientId=$clientId&access_token=$token&expired_at=${System.currentTimeMillis() + 3_600_000}")
        }
        val error = if ("login" in query) "<p class=\"error\">The account or the password is wrong.</p>" else ""
        page(exchange, 200, "<h1>beanfun! Login</h1><p>$clientId asks you to sign in.</p>$error" +
            """<form action="/beanfun/Login" method="get"><input type="hidden" name="clientId" value="$clientId">""" +
            """<input name="account" placeholder="beanfun account"><input name="password" type="password"><button name="login" value="1">Login</button></form>""")
    }

    private fun appleLogin(exchange: HttpExchange, path: String, query: Map<String, String>) {
        val appleId = query["appleId"].orEmpty().trim()
        val callback = "/bolt/page/appleid/callback.nx"
        when {
            "cancel" in query -> redirect(exchange, "$callback?error=user_cancelled_authorize")
            "continue" in query && appleId.isNotEmpty() -> redirect(exchange, "$callback?code=${secret().also { appleCodes[it] = appleId }}")
            else -> page(exchange, 200, "<h1>Sign in with Apple</h1><p>${path.substringAfterLast('/').removeSuffix(".nx")} asks for your Apple ID.</p>" +
                """<form action="${exchange.requestURI.path}" method="get"><input type="hidden" name="bundleid" value="${query["bundleid"].orEmpty()}">""" +
                """<input name="appleId" placeholder="Apple ID"><button name="continue" value="1">Continue</button><button name="cancel" value="1">Cancel</button></form>""")
        }
    }

    private fun appleCallback(exchange: HttpExchange, query: Map<String, String>) {
        val appleId = query["code"]?.let(appleCodes::remove)
            ?: return redirect(exchange, "nexon://apple-sign-in/fail?error=${(query["error"] ?: "invalid_grant").encoded()}")
        val sub = userId("001.", appleId)
        val claims = Base64.getEncoder().encodeToString(gson.toJson(mapOf("sub" to sub, "email" to appleId)).toByteArray())
        val idToken = "${Base64.getEncoder().encodeToString("""{"alg":"none"}""".toByteArray())}.$claims.${secret()}"
        appleIdTokens[idToken] = sub
        redirect(exchange, "nexon://apple-sign-in/complete?token=${gson.toJson(mapOf("id_token" to idToken, "refresh_token" to secret())).encoded()}")
    }

    /** The account the token signs in (beanfun: its beanfun account, Apple: id), or null when it is not valid. */
    fun account(memType: Int, id: String, body: JsonObject): String? {
        val token = body.get("passwd")?.takeIf { it.isJsonPrimitive }
            ?.let { runCatching { String(Base64.getDecoder().decode(it.asString)) }.getOrNull() }.orEmpty()
        return when (memType) {
            BEANFUN -> beanfunTokens[token]
            APPLE -> id.takeIf { appleIdTokens[token] == it }
            else -> id
        }
    }

    companion object {
        const val BEANFUN = 9006
        const val APPLE = 110
        val LOGIN_TYPES = listOf(BEANFUN, APPLE)
    }
}
