package server

import com.sun.net.httpserver.HttpExchange
import server.PlatformServer.Reply
import server.PlatformServer.Request
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.UUID

/**
 * The identity checks of the platform stand-in (PlatformServer).
 * - Parental identity verification: /bolt/sdk/encryptForIdentityVerification.nx (COMMON / COMMON)
 *   gives a signed-in user a state and a web token; /insign/identity-verification (target, state,
 *   web_token) is the InSign page of that state, a form for the parent's name and birth (yyyyMMdd)
 *   sent to /insign/identity-verification/confirm (state, name, birth). An adult parent (19 or
 *   older) is verified: a key (iivKey) is kept with the user and the parent's name, the state is
 *   used up, and the page links to nxpiiv://complete?iivKey=<key>; else the form comes again with
 *   why.
 * - Primary platform: the accounts given as primaryPlatformAccounts (a sign-in's e-mail or id to a
 *   console platform's type and user id) are also that platform's. Their sign-in, while the user
 *   has chosen no primary platform, answers NeedToSelectPrimaryPlatform (10113) with a ppToken and
 *   the two platforms (the console's, and "nexon" with the user's guid);
 *   /bolt/sdk/updatePrimaryPlatform.nx (NONE / NONE: ppToken, platformType, platformUserId) keeps
 *   the choice when it is one of the two of that ppToken (used up then), else PARAMETER_INVALID.
 */
internal class IdentityServer(private val primaryPlatformAccounts: Map<String, Pair<String, String>>) {
    private class Verification(val npsn: Long, val webToken: String)

    private val verifications = HashMap<String, Verification>()

    /** The parents verified: per iivKey, the user and the parent's name. */
    val verifiedParents = LinkedHashMap<String, Pair<Long, String>>()

    /** Per ppToken, the user and the two platforms offered (type, user id). */
    private val offers = HashMap<String, Pair<Long, List<Pair<String, String>>>>()

    /** The primary platform each user chose (type, user id). */
    val primaryPlatforms = LinkedHashMap<Long, Pair<String, String>>()

    private fun newKey() = UUID.randomUUID().toString().replace("-", "")

    fun webToken(request: Request): Reply {
        val state = newKey()
        val webToken = newKey()
        verifications[state] = Verification(request.npsn, webToken)
        return Reply(0, mapOf("state" to state, "webToken" to webToken))
    }

    fun handle(exchange: HttpExchange, serverType: String, path: String): Boolean {
        if (serverType != "insign" || !path.startsWith("/identity-verification")) return false
        val query = parseQuery(exchange.requestURI.rawQuery)
        val state = query["state"].orEmpty()
        val verification = verifications[state]
        val name = query["name"].orEmpty().trim()
        val birth = runCatching { LocalDate.parse(query["birth"].orEmpty(), DateTimeFormatter.BASIC_ISO_DATE) }.getOrNull()
        val page = when {
            verification == null || (path == "/identity-verification" && query["web_token"] != verification.webToken) ->
                "<p>The verification link is not valid.</p>"
            path == "/identity-verification" -> form(state, verification.npsn, "")
            name.isEmpty() || birth == null -> form(state, verification.npsn, "Type the name and the birth (yyyyMMdd).")
            birth.plusYears(ADULT_AGE) > LocalDate.now() -> form(state, verification.npsn, "A parent or guardian has to be an adult.")
            else -> {
                verifications.remove(state)
                val key = newKey()
                verifiedParents[key] = verification.npsn to name
                "<p>$name is verified.</p><a href=\"nxpiiv://complete?iivKey=$key\">Continue</a>"
            }
        }
        val bytes = "<html><body>$page</body></html>".toByteArray()
        exchange.responseHeaders.set("Content-Type", "text/html")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
        return true
    }

    private fun form(state: String, npsn: Long, error: String) =
        "<h1>Identity verification of a parent of user $npsn</h1><p>$error</p>" +
            "<form action=\"/insign/identity-verification/confirm\" method=\"get\"><input type=\"hidden\" name=\"state\" value=\"$state\">" +
            "<input name=\"name\" placeholder=\"Name\"><input name=\"birth\" placeholder=\"yyyyMMdd\"><button>Verify</button></form>"

    /** Null unless the account is also a console platform's and the user has no primary platform yet. */
    fun primaryPlatformCheck(npsn: Long, request: Request): Reply? {
        val account = listOf("email", "userID").firstNotNullOfOrNull { request.body.get(it)?.asString?.let(primaryPlatformAccounts::get) }
        if (account == null || npsn in primaryPlatforms) return null
        val nexon = "nexon" to npsn.toString()
        val ppToken = newKey()
        offers[ppToken] = npsn to listOf(account, nexon)
        return Reply(NEED_TO_SELECT_PRIMARY_PLATFORM, mapOf("ppToken" to ppToken, "primaryPlatformType" to account.first,
            "primaryPlatformUserId" to account.second, "nexonPlatformType" to nexon.first, "nexonPlatformUserId" to nexon.second),
            "Choose the primary platform of the account.")
    }

    fun updatePrimaryPlatform(request: Request): Reply {
        fun field(name: String) = request.body.get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        val (npsn, offered) = offers[field("ppToken")] ?: return Reply(PARAMETER_INVALID, errorText = "The ppToken is not valid.")
        val chosen = field("platformType") to field("platformUserId")
        if (chosen !in offered) return Reply(PARAMETER_INVALID, errorText = "The platform is not one of the account's.")
        offers.remove(field("ppToken"))
        primaryPlatforms[npsn] = chosen
        return Reply(0)
    }

    private companion object {
        const val ADULT_AGE = 19L
        const val PARAMETER_INVALID = 10018
        const val NEED_TO_SELECT_PRIMARY_PLATFORM = 10113
    }
}
