package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Stand-in for the survey module's media room server (its Janus websocket, not rebuilt) and for
 * /lorralor/getJanusRoomInfo ({commandID, locale}, a signed-in user's npToken in the user-code
 * header): for the user's recordingStart command it opens a room (id, pin, api token, recording
 * path) whose socketUrl is this server's websocket on 127.0.0.1:18482 (started with the first
 * room); a command of another user is HTTP 400 {"error": ...}. On the websocket each request must
 * carry a room's api token; it answers create and attach (success with a new id), a message with
 * an ack and then, for the video plugin's join, joined (room and pin checked, else an error
 * event) and for a configure with an SDP offer, configured with an SDP answer made from the
 * offer's media lines (receive only); trickle and keepalive are acked, detach and destroy
 * succeed. What it was sent is kept in [log], one line per request.
 */
class JanusRoomServer(private val calls: MutableList<Pair<String, JsonObject>>, private val userOf: (npToken: String) -> Long?) :
    WebSocketServer(InetSocketAddress(InetAddress.getLoopbackAddress(), 18482)) {

    private class Room(val id: Long, val pin: String, val apiToken: String, val recordingPath: String)

    private val gson = Gson()
    private val started = CountDownLatch(1)
    private var running = false
    private val rooms = ArrayList<Room>()
    private val handles = HashMap<Long, String>()
    private var lastId = 7_000_000L

    /** What the room's clients sent, in order. */
    val log = java.util.Collections.synchronizedList(ArrayList<String>())

    /** Answers getJanusRoomInfo; false when the path is not it. */
    fun handle(exchange: HttpExchange, path: String): Boolean {
        if (path != "/getJanusRoomInfo") return false
        val npsn = userOf(exchange.requestHeaders.getFirst("user-code").orEmpty())
        val body = runCatching { JsonParser.parseString(String(exchange.requestBody.readBytes())).asJsonObject }.getOrNull() ?: JsonObject()
        val command = body.string("commandID")
        if (npsn == null) return sendJson(exchange, 401, mapOf("error" to "The user code is not valid."))
        if (command != "$npsn-recordingStart") return sendJson(exchange, 400, mapOf("error" to "No recordingStart command $command of this user."))
        calls.add("/getJanusRoomInfo" to body)
        synchronized(this) {
            if (!running) {
                isReuseAddr = true
                start()
                started.await(10, TimeUnit.SECONDS)
                running = true
            }
        }
        val room = Room(1234L + rooms.size, (1000..9999).random().toString(), UUID.randomUUID().toString(), "/recordings/$command")
        synchronized(this) { rooms.add(room) }
        return sendJson(exchange, 200, mapOf("id" to room.id, "pin" to room.pin, "apiToken" to room.apiToken, "recordingPath" to room.recordingPath,
            "socketUrl" to "ws://127.0.0.1:18482/janus", "stunUrlStr" to "stun:127.0.0.1:3478", "bucketName" to "recordings"))
    }

    override fun stop() {
        if (running) super.stop()
        running = false
    }

    override fun onStart() = started.countDown()

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) = Unit

    override fun onClose(conn: WebSocket, code: Int, reason: String, remote: Boolean) = Unit

    @Synchronized
    override fun onMessage(conn: WebSocket, message: String) {
        val request = runCatching { JsonParser.parseString(message).asJsonObject }.getOrNull() ?: return
        val janus = request.string("janus")
        val reply = mapOf("transaction" to request.string("transaction"), "session_id" to request.get("session_id")?.asLong)
        fun send(type: String, vararg more: Pair<String, Any?>) = conn.send(gson.toJson(reply + ("janus" to type) + more))
        val room = rooms.firstOrNull { it.apiToken == request.string("token") }
        if (room == null) {
            log.add("$janus refused: no room's token")
            return send("error", "error" to mapOf("code" to 403, "reason" to "Unauthorized request (wrong or missing secret/token)"))
        }
        val handle = request.get("handle_id")?.asLong
        val body = request.getAsJsonObject("body") ?: JsonObject()
        val jsep = request.getAsJsonObject("jsep")
        log.add(listOfNotNull(janus, request.string("plugin").ifEmpty { null }, body.string("request").ifEmpty { null },
            jsep?.let { "with an ${it.string("type")} (${Regex("m=(\\w+)").findAll(it.string("sdp")).joinToString { m -> m.groupValues[1] }})" },
            request.getAsJsonObject("candidate")?.string("candidate")).joinToString(" "))
        when (janus) {
            "create" -> send("success", "data" to mapOf("id" to ++lastId))
            "attach" -> send("success", "data" to mapOf("id" to (++lastId).also { handles[it] = request.string("plugin") }))
            "message" -> {
                send("ack")
                val plugin = handles[handle] ?: return
                val data: Map<String, Any?> = when {
                    plugin != "janus.plugin.videoroom" -> return
                    body.string("request") == "join" && (body.get("room")?.asLong != room.id || body.string("pin") != room.pin) ->
                        mapOf("videoroom" to "event", "error_code" to 433, "error" to "Unauthorized (wrong pin)")
                    body.string("request") == "join" -> mapOf("videoroom" to "joined", "room" to room.id, "id" to ++lastId)
                    body.string("request") == "configure" && jsep?.string("type") == "offer" ->
                        mapOf("videoroom" to "event", "room" to room.id, "configured" to "ok", "recording" to body.string("filename"))
                    else -> return
                }
                val answer = jsep?.takeIf { data["configured"] == "ok" }?.let { mapOf("type" to "answer", "sdp" to answerTo(it.string("sdp"))) }
                send("event", "sender" to handle, "plugindata" to mapOf("plugin" to plugin, "data" to data), "jsep" to answer)
            }
            "trickle", "keepalive" -> send("ack")
            "detach", "destroy" -> send("success")
            else -> send("error", "error" to mapOf("code" to 453, "reason" to "Unknown request '$janus'"))
        }
    }

    /** The offer's media lines, each received and not sent, with this server's own ICE credentials. */
    private fun answerTo(offer: String): String {
        val ufrag = UUID.randomUUID().toString().take(8)
        return offer.split("\r\n").filter { it.isNotEmpty() && !it.startsWith("a=msid") && !it.startsWith("a=ice-ufrag") }
            .flatMap { line ->
                when {
                    line == "a=sendonly" -> listOf("a=recvonly")
                    line.startsWith("o=") -> listOf("o=- ${ufrag.hashCode().toUInt()} 2 IN IP4 127.0.0.1")
                    line.startsWith("a=mid:") -> listOf(line, "a=ice-ufrag:$ufrag")
                    else -> listOf(line)
                }
            }.joinToString("\r\n", postfix = "\r\n")
    }

    override fun onError(conn: WebSocket?, ex: Exception) {
        println("[janus room server] $ex")
    }

    private fun JsonObject.string(name: String): String = get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
}
