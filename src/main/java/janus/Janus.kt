package janus

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocketListener
import org.json.JSONObject

/** One websocket to the media room's server (its JSON protocol), heard by the listener given. */
class Janus(url: String, listener: WebSocketListener) {
    private val socket = OkHttpClient().newWebSocket(
        Request.Builder().url(url).header("Sec-WebSocket-Protocol", "janus-protocol").build(), listener)

    fun send(message: JSONObject) = socket.send(message.toString())

    fun close() = socket.close(1000, null)
}
