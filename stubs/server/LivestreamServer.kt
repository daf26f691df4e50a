package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Stand-in for the livestream (in-game messaging) server that the platform's native livestream
 * library connects to: a plain WebSocket server on this machine (the app's meta-data
 * serverURL.Livestream, here ws://127.0.0.1:18481/livestream). It speaks the JSON frames of the
 * library's stand-in (stubs/nativelib/livestream):
 * - {"type":"auth","authType":..,"value":..} is answered {"type":"auth","result":1} for a token,
 *   0 for an empty one;
 * - {"type":"subscribe","stream":..,"body":..} and {"type":"subscribeSdkTarget","stream":..}
 *   subscribe the connection to a stream, as a game or as an SDK target.
 * What the livestream's senders hand in, publish(stream, event, body), goes to each connection
 * subscribed to the stream: {"type":"event","event":..,"body":..} to a game's subscription and
 * {"type":"sdkTarget","sdk":"im::sdk_event::<stream>","body":..} to an SDK target's.
 */
class LivestreamServer(port: Int = 18481) :
    WebSocketServer(InetSocketAddress(InetAddress.getLoopbackAddress(), port)) {

    private val gson = Gson()
    private val started = CountDownLatch(1)
    /** Per connection, the streams it subscribed to and whether as an SDK target. */
    private val subscriptions = HashMap<WebSocket, MutableMap<String, Boolean>>()

    /** Starts it and returns once it takes connections. */
    fun startServer(): LivestreamServer {
        isReuseAddr = true
        start()
        started.await(10, TimeUnit.SECONDS)
        return this
    }

    /** Sends the event to the stream's subscribers; how many it reached. */
    @Synchronized
    fun publish(stream: String, event: String, body: String): Int {
        var count = 0
        subscriptions.forEach { (connection, streams) ->
            val sdkTarget = streams[stream] ?: return@forEach
            val frame = if (sdkTarget) mapOf("type" to "sdkTarget", "sdk" to "im::sdk_event::$stream", "body" to body)
                else mapOf("type" to "event", "event" to event, "body" to body)
            connection.send(gson.toJson(frame))
            count++
        }
        return count
    }

    override fun onStart() = started.countDown()

    @Synchronized
    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        subscriptions[conn] = HashMap()
    }

    @Synchronized
    override fun onClose(conn: WebSocket, code: Int, reason: String, remote: Boolean) {
        subscriptions.remove(conn)
    }

    @Synchronized
    override fun onMessage(conn: WebSocket, message: String) {
        val frame = runCatching { JsonParser.parseString(message).asJsonObject }.getOrNull() ?: return
        val stream = frame.string("stream")
        when (frame.string("type")) {
            "auth" -> conn.send(gson.toJson(mapOf("type" to "auth", "result" to if (frame.string("value").isEmpty()) 0 else 1)))
            "subscribe" -> subscriptions[conn]?.put(stream, false)
            "subscribeSdkTarget" -> subscriptions[conn]?.put(stream, true)
        }
    }

    override fun onError(conn: WebSocket?, ex: Exception) {
        println("[livestream server] $ex")
    }

    private fun JsonObject.string(name: String): String = get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
}
