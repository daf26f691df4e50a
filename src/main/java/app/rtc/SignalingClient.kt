package app.rtc

import android.content.Context
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.webrtc.EglBase
import rtc.DebugLogger
import signaling.SignalingError

/**
 * The screen-recording room on the media server (the room the server's getJanusRoomInfo names).
 * The least the recording needs: connect opens the room's socket and sends the join with the
 * room's settings, the listener hears connected or the error; publish keeps the screen publisher,
 * disconnect closes the socket and stops its capture. The media server's own protocol (offer,
 * answer, candidates) is not rebuilt here.
 */
class SignalingClient private constructor(
    private val socketURL: String?,
    private val settings: Map<String, Any?>,
    private val listener: CoreListener?,
) {
    interface CoreListener {
        fun onChangedClientState(state: ConnectionState)
        fun onError(error: SignalingError?)
    }

    @Suppress("EnumEntryName")
    enum class ConnectionState { connecting, connected, disconnected }

    private var socket: WebSocket? = null
    private var publisher: PublisherHandle? = null

    fun connect() {
        val url = socketURL ?: return listener?.onError(SignalingError("no socket URL")) ?: Unit
        listener?.onChangedClientState(ConnectionState.connecting)
        socket = OkHttpClient().newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                webSocket.send(Gson().toJson(mapOf("request" to "join") + settings))
                DebugLogger.d("rtc: joined room ${settings["roomId"]}")
                listener?.onChangedClientState(ConnectionState.connected)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                DebugLogger.d("rtc: room failed - ${t.message}")
                listener?.onError(SignalingError(t.message))
            }
        })
    }

    fun publish(publisher: PublisherHandle?) {
        this.publisher = publisher
    }

    fun disconnect() {
        publisher?.stopScreenCapturer()
        socket?.close(1000, null)
        listener?.onChangedClientState(ConnectionState.disconnected)
    }

    class Builder {
        private val settings = mutableMapOf<String, Any?>()
        private var socketURL: String? = null
        private var listener: CoreListener? = null

        private fun set(key: String, value: Any?) = apply { settings[key] = value }
        fun context(context: Context?) = this
        fun eglBase(eglBase: EglBase) = this
        fun socketURL(url: String?) = apply { socketURL = url }
        fun coreListener(listener: CoreListener) = apply { this.listener = listener }
        fun bucket(value: String?) = set("bucket", value)
        fun roomId(value: Long) = set("roomId", value)
        fun roomPin(value: String?) = set("pin", value)
        fun stunUri(value: String?) = set("stunUri", value)
        fun secret(value: String) = set("secret", value)
        fun sId(value: String?) = set("sid", value)
        fun apiToken(value: String?) = set("apiToken", value)
        fun baseFeature(value: String) = set("baseFeature", value)
        fun targetServer(value: String) = set("targetServer", value)
        fun userId(value: String) = set("userId", value)
        fun projectId(value: String) = set("projectId", value)
        fun roomType(value: String) = set("roomType", value)
        fun roomToken(value: String) = set("roomToken", value)
        fun isMicrophoneAllowed(value: Boolean) = set("isMicrophoneAllowed", value)
        fun build() = SignalingClient(socketURL, settings.toMap(), listener)
    }
}
