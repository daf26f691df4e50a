/*
 * Keeps one shared WebSocket connection on behalf of native code. initialize records the native
 * pointer, URL and headers. connect opens the socket through OkHttp, and the listener overrides
 * report each lifecycle step back through the external functions, tagged with that pointer. onOpen
 * sets the webSocket and isConnected fields; onFailure and onClosed clear them. send and
 * disconnect therefore return false whenever no socket is held. Because all of this state lives in
 * a singleton, a later initialize changes the pointer used by every callback after it.
 */
package com.callalin.platform.inface.livestream

import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import com.callalin.platform.inface.log.NXPInfaceLog
import com.callalin.platform.inface.network.NXPOkHttpClient

/**
 * WebSocket
 */
object NXPWebSocketAndroid : WebSocketListener() {
    private val TAG = "NXPWebSocketAndroid"
    private var isConnected = false
    private var nativePtr: Long = -1
    private var url: String = ""
    /**
     * Both keys and values become strings through toString when the request headers are added.
     */
    private var headers: HashMap<Any, Any> = HashMap()
    private var webSocket: WebSocket? = null
    private const val NORMAL_CLOSURE_STATUS = 1000


    external fun ConnectComplete(nativePtr: Long)
    external fun ConnectFailed(nativePtr: Long,result: Int)
    external fun CloseComplete(nativePtr: Long, code: Int)
    external fun MessageReceived(nativePtr: Long, message: String)
    external fun  PingReceived(nativePtr: Long)
    external fun  PongReceived(nativePtr: Long)

    /**
     * connect builds its request from these fields, so this must be called first.
     */
    fun initialize(nativePtr: Long, url: String, headers: HashMap<Any, Any>) {
        this.nativePtr = nativePtr
        this.url = url
        this.headers = headers


    }

    fun isConnected() : Boolean {
        return isConnected
    }
    /**
     * Returns at once; the result arrives later in onOpen or onFailure, and send returns false
     * until onOpen stores the socket.
     */
    fun connect() {
        NXPInfaceLog.dd("WebSocket try Connect")
        var okHttpClient = NXPOkHttpClient().build()

        val request = Request.Builder()
            .url(url)
            .apply { headers.forEach { (key, value) -> addHeader(key.toString(), value.toString()) } }
            .build()

        okHttpClient.newWebSocket(request, this)
        okHttpClient.dispatcher.executorService.shutdown()

    }

    /**
     * Returns false when no socket is held; otherwise it returns OkHttp's answer on whether the
     * message was queued.
     */
    fun send(message: String): Boolean {
        return webSocket?.send(message) ?: false
    }
    fun disconnect() : Boolean {
        try {
            NXPInfaceLog.dd("WebSocket try disconnect")
            // 1000 is the WebSocket protocol's normal-closure code; the method returns false when
            // no socket is held.
            return webSocket?.close(NORMAL_CLOSURE_STATUS, "") ?: false
        } catch (e: Exception) {
            NXPInfaceLog.dd("WebSocket try Connect exception $e")
        }
        return false
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        NXPInfaceLog.dd("onOpen $response")
        // The socket is stored before native code learns of the connection, so a send made from
        // inside ConnectComplete goes out.
        this.webSocket = webSocket
        isConnected = true
        ConnectComplete(nativePtr)

    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        NXPInfaceLog.dd("onFailure Exception $t")
        NXPInfaceLog.dd("Response is ${response?.toString() ?: "null"}")


        // With no HTTP response, e.g. a DNS failure, the code stays -1; a refused handshake
        // reports its status, such as 401.
        var statusCode = -1
        response.let {
            statusCode = it?.code ?: -1
        }

        // Native code is told before the fields are cleared, so isConnected still reads true
        // during ConnectFailed.
        ConnectFailed(nativePtr,statusCode)

        this.webSocket = null
        isConnected = false
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        NXPInfaceLog.dd("onClosed : $reason($code)")
        // As in onFailure, the native call comes before the fields are reset.
        CloseComplete(nativePtr, code)
        this.webSocket = null
        isConnected = false
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)

        // Exact texts "ping" and "pong" go to their own callbacks; any other text, even "Ping",
        // goes to MessageReceived.
        if(text == "ping") {
            PingReceived(nativePtr)
        } else if(text == "pong") {
            PongReceived(nativePtr)
        } else {
            MessageReceived(nativePtr, text)
        }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
        NXPInfaceLog.dd("onClosing $code $reason")
        // Echoing the peer's code and reason answers the close the other side started.
        webSocket.close(code, reason)
        webSocket.cancel()

    }
    

}
