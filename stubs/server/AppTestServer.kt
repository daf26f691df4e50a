package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ionspin.kotlin.crypto.LibsodiumInitializer
import com.ionspin.kotlin.crypto.secretbox.SecretBox
import com.ionspin.kotlin.crypto.util.Base64Variants
import com.ionspin.kotlin.crypto.util.LibsodiumUtil
import com.ionspin.kotlin.crypto.util.encodeToUByteArray
import com.sun.net.httpserver.HttpExchange
import kotlinx.coroutines.runBlocking
import java.security.MessageDigest
import java.util.UUID

/**
 * Stands in for the survey module's app-test server (under /lorralor, plain JSON; the module's
 * AppTestNetwork, QuickFeedbackApi and the cloud functions of ByouInvitationManager). A tester is
 * known by the user-code header: the libsodium SecretBox of "userId**epochSeconds" under the app's
 * key and nonce (the manifest's lorralorUserCodeKey and lorralorUserCodeNonce), here the same
 * as [key] and [nonce]. For a tester: login (the tester's participant and user, the project of the
 * project-name header, its login count, and the project's client-code events: a bookmark on
 * boss_defeated, a question on tutorial_done), event ({eventName}: the name, and for level_up the
 * project's in-app survey pack), bookmark ({eventId, sid}: one of the login's events),
 * quickFeedbackUploadUrls ({quickFeedbackId, sessionId, fileCount}: a URL per file), the PUT of a
 * file there (its ETag, the MD5 of the bytes) and quickFeedback ({quickFeedbackId, sid,
 * uploadInfoList}: each upload's ETag must be that of a file put), getInitialSettingInfo (the
 * project's auth method, userCode), getEventTriggers (the project's client-code events), log,
 * customLog, inAppAnswer and setNexonUserInfo (each counted per tester), deviceToken ({token}
 * required), capture ({captureId}, kept), captureDetail and screenShotDetail ({captureId}: one of the
 * tester's captures) and ping ({sid}: the server's time). Without a user code: the
 * invitation functions, validateAndGetInvitedUser ({invitedUserId | inviteCode}: an invitation
 * whose id starts with "invited-"; its code is [invitationCode]) and validateNEXONBYOUInviteCode
 * ({code, invitedUserId}: "match", or the Parse error 141 for another code). Replies are
 * {"result": ...}; errors HTTP 400 {"code", "error"}. Every call is kept in [calls].
 */
internal class AppTestServer(private val key: String = USER_CODE_KEY, private val nonce: String = USER_CODE_NONCE) {
    private val gson = Gson()
    private val uploads = HashMap<String, String>()
    private val logins = HashMap<String, Int>()
    private val usedInvitations = HashMap<String, String?>()
    private val kept = HashMap<String, Int>()
    private val captures = HashSet<String>()

    /** The app-test calls, path and body, in the order they came. */
    val calls = mutableListOf<Pair<String, JsonObject>>()

    /** The code the invitation's mail gives. */
    fun invitationCode(invitedUserId: String) = UUID.nameUUIDFromBytes(invitedUserId.toByteArray()).toString().take(6).uppercase()

    /** Answers an app-test call; false when the path is none of them or the user code no tester's. */
    fun handle(exchange: HttpExchange, path: String): Boolean {
        if (exchange.requestMethod == "PUT" && path.startsWith("/s3/")) return takeUpload(exchange, path, "/s3/", uploads, calls)
        val cloud = path == "/validateAndGetInvitedUser" || path == "/validateNEXONBYOUInviteCode"
        val tester = if (cloud) "" else tester(exchange.requestHeaders.getFirst("user-code")) ?: return false
        val body = runCatching { JsonParser.parseString(String(exchange.requestBody.readBytes())).asJsonObject }.getOrNull() ?: JsonObject()
        calls.add(path to body)
        fun str(name: String) = body.get(name)?.takeIf { it.isJsonPrimitive }?.asString
        val project = exchange.requestHeaders.getFirst("project-name").orEmpty()
        val events = listOf(
            mapOf("id" to "bookmark-$project-boss", "eventName" to "Boss defeated", "eventType" to "bookmark", "nxlogTypeName" to "mtk_client_code_boss_defeated"),
            mapOf("id" to "question-$project-tutorial", "eventName" to "Tutorial done", "eventType" to "question", "nxlogTypeName" to "mtk_client_code_tutorial_done"),
        )
        val result: Any = when (path) {
            "/login" -> mapOf(
                "participantId" to "participant-$tester", "userId" to "user-$tester", "campaignId" to project,
                "sessionCount" to logins.merge(tester, 1, Int::plus), "isScreenCaptureAllowed" to true, "nxlogEvents" to events,
            )
            "/event" -> mapOf("eventName" to str("eventName")) + (if (str("eventName") == "level_up") mapOf("surveyPack" to
                mapOf("objectId" to "pack-$project-level", "title" to "How was the level?", "packType" to "inapp", "triggerRule" to mapOf("type" to "event"))) else emptyMap())
            "/bookmark" -> events.find { it["id"] == str("eventId") }?.let { mapOf("eventId" to it["id"], "sid" to str("sid")) }
                ?: return error(exchange, 101, "No such event.")
            "/quickFeedbackUploadUrls" -> return reply(exchange, (1..(body.get("fileCount")?.asInt ?: 0)).map { n ->
                val key = "feedback/${str("quickFeedbackId")}/$n"
                mapOf("uploadId" to "upload-${str("sessionId")}-$n", "key" to key, "url" to "http://127.0.0.1:18480/lorralor/s3/$key")
            })
            "/quickFeedback" -> {
                val infos = body.getAsJsonArray("uploadInfoList")?.map { it.asJsonObject } ?: emptyList()
                if (infos.any { uploads[it.get("key").asString] != it.get("ETag").asString }) return error(exchange, 102, "An upload is missing.")
                mapOf("quickFeedbackId" to str("quickFeedbackId"), "files" to infos.size)
            }
            "/getInitialSettingInfo" -> mapOf("authMethod" to "userCode", "campaignId" to project, "os" to str("os"))
            "/getEventTriggers" -> events
            "/log", "/customLog", "/inAppAnswer", "/setNexonUserInfo" -> mapOf("sid" to str("sid"), "count" to kept.merge(tester + path, 1, Int::plus))
            "/deviceToken" -> mapOf("token" to (str("token") ?: return error(exchange, 103, "No device token.")))
            "/capture" -> mapOf("captureId" to (str("captureId") ?: return error(exchange, 103, "No capture id.")).also { captures.add("$tester/$it") })
            "/captureDetail", "/screenShotDetail" -> str("captureId")?.takeIf { "$tester/$it" in captures }?.let { mapOf("captureId" to it, "detail" to body.size()) }
                ?: return error(exchange, 101, "No such capture.")
            "/ping" -> mapOf("sid" to str("sid"), "time" to System.currentTimeMillis())
            "/validateAndGetInvitedUser" -> {
                val id = str("invitedUserId") ?: "invited-" + str("inviteCode").orEmpty().lowercase()
                if (!id.startsWith("invited-")) return error(exchange, 101, "Invitation not found.")
                val user = usedInvitations[id]
                mapOf("invitedUser" to mapOf("objectId" to id, "status" to if (id in usedInvitations) "completed" else "pending", "invitationType" to "accept")
                    + (if (user != null) mapOf("completedUser" to mapOf("objectId" to user)) else emptyMap()), "sessionToken" to "session-$id")
            }
            "/validateNEXONBYOUInviteCode" -> {
                val id = str("invitedUserId").orEmpty()
                if (!id.startsWith("invited-") || str("code") != invitationCode(id)) return error(exchange, 141, "The invitation code does not match.")
                usedInvitations[id] = str("id")
                "match"
            }
            else -> return error(exchange, 404, "No such call.")
        }
        return reply(exchange, mapOf("result" to result))
    }

    /** The tester of the user code, or null when it is none the app's key opens. */
    @OptIn(ExperimentalUnsignedTypes::class)
    private fun tester(userCode: String?): String? = runCatching {
        runBlocking { LibsodiumInitializer.initialize() }
        val opened = SecretBox.openEasy(LibsodiumUtil.fromBase64(userCode!!, Base64Variants.ORIGINAL), nonce.encodeToUByteArray(), key.encodeToUByteArray())
        String(opened.toByteArray()).substringBefore("**")
    }.getOrNull()

    private fun reply(exchange: HttpExchange, value: Any): Boolean {
        val text = gson.toJson(value).toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, text.size.toLong())
        exchange.responseBody.write(text)
        return true
    }

    private fun error(exchange: HttpExchange, code: Int, message: String): Boolean {
        val text = gson.toJson(mapOf("code" to code, "error" to message)).toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json")
        exchange.sendResponseHeaders(400, text.size.toLong())
        exchange.responseBody.write(text)
        return true
    }

    companion object {
        /** The app's SecretBox key and nonce of its user codes (its manifest holds the same). */
        const val USER_CODE_KEY = "apptest-user-code-key-0123456789"
        const val USER_CODE_NONCE = "apptest-nonce-0123456789"
    }
}

/** Keeps a file PUT to the stand-in's storage: its ETag (the quoted MD5) under its name, the call noted; answers with the ETag. */
internal fun takeUpload(exchange: HttpExchange, path: String, prefix: String, eTags: MutableMap<String, String>, calls: MutableList<Pair<String, JsonObject>>): Boolean {
    val bytes = exchange.requestBody.readBytes()
    val eTag = "\"" + MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) } + "\""
    eTags[path.removePrefix(prefix)] = eTag
    calls.add(path to JsonObject().apply { addProperty("bytes", bytes.size) })
    exchange.responseHeaders.set("ETag", eTag)
    exchange.sendResponseHeaders(200, -1)
    return true
}
