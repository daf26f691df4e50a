package nativelib.livestream

import android.content.pm.PackageManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.platform.inface.livestream.NXPLivestreamAndroid
import com.callalin.platform.inface.livestream.NXPWebSocketAndroid
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.net.URLEncoder

/**
 * Stand-in for the platform's native livestream library (libNexonPlatformModules.so, not
 * served), whose JNI members NXPLivestreamAndroid and NXPWebSocketAndroid declare `external`.
 * Under Robolectric these shadows are those members (robolectric.properties names them and
 * instruments the livestream package, whose System.loadLibrary Robolectric skips). Like the
 * library, it connects through NXPWebSocketAndroid to the livestream server, the address of the
 * app's meta-data serverURL.Livestream, with the configuration in the query, and speaks JSON
 * frames with it (stubs/server/LivestreamServer): auth, subscribe, subscribeSdkTarget out; event,
 * sdkTarget and auth in, handed to NXPLivestreamAndroid's callbacks. Members nothing calls stay
 * Robolectric's defaults (0).
 */
@Implements(value = NXPLivestreamAndroid::class, isInAndroidSdk = false)
class ShadowNXPLivestreamAndroid {
    private val config = LinkedHashMap<String, String>()

    @Implementation
    fun ConfigSetup(gid: String, hwid: String, deviceType: String, platformType: String, appPackageName: String, environment: String): Int {
        config.putAll(listOf("gid" to gid, "hwid" to hwid, "deviceType" to deviceType, "platformType" to platformType, "app" to appPackageName, "environment" to environment))
        return if (gid.isEmpty() || hwid.isEmpty()) 0 else 1
    }

    @Implementation
    fun SetCountry(country: String) {
        config["country"] = country
    }

    @Implementation
    fun SetLocale(locale: String) {
        config["locale"] = locale
    }

    /** Connects and waits (five seconds at most) until the socket is open or has failed. */
    @Implementation
    fun Connect() {
        val app = NXPApplicationManager.getInstance()
        val host = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("serverURL.Livestream").orEmpty()
        val query = config.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        NXPWebSocketAndroid.initialize(NATIVE_PTR, "$host?$query", HashMap())
        ShadowNXPWebSocketAndroid.done = false
        NXPWebSocketAndroid.connect()
        val deadline = System.currentTimeMillis() + 5_000
        while (!NXPWebSocketAndroid.isConnected() && !ShadowNXPWebSocketAndroid.done && System.currentTimeMillis() < deadline) Thread.sleep(10)
    }

    @Implementation
    fun Disconnect() {
        NXPWebSocketAndroid.disconnect()
    }

    @Implementation
    fun IsActive(): Int = if (NXPWebSocketAndroid.isConnected()) 1 else 0

    @Implementation
    fun SubscribeStream(streamName: String, bodyJson: String): Int = send("type" to "subscribe", "stream" to streamName, "body" to bodyJson)

    @Implementation
    fun SubscribeStreamSdkTarget(streamName: String): Int = send("type" to "subscribeSdkTarget", "stream" to streamName)

    /** Sent now; the server's answer comes to the changed-auth callback. */
    @Implementation
    fun AttachAuth(authType: String, authValue: String): Int = send("type" to "auth", "authType" to authType, "value" to authValue)

    private fun send(vararg frame: Pair<String, String>): Int = if (NXPWebSocketAndroid.send(Gson().toJson(frame.toMap()))) 1 else 0

    companion object {
        const val NATIVE_PTR = 1L
    }
}

/**
 * The library's side of NXPWebSocketAndroid (see ShadowNXPLivestreamAndroid): the socket's
 * failure and close end a Connect's wait (as its open does), and each message from the server goes to
 * NXPLivestreamAndroid's callback of its type.
 */
@Implements(value = NXPWebSocketAndroid::class, isInAndroidSdk = false)
class ShadowNXPWebSocketAndroid {

    @Implementation
    fun ConnectFailed(nativePtr: Long, result: Int) {
        done = true
    }

    @Implementation
    fun CloseComplete(nativePtr: Long, code: Int) {
        done = true
    }

    @Implementation
    fun MessageReceived(nativePtr: Long, message: String) {
        val frame = runCatching { JsonParser.parseString(message).asJsonObject }.getOrNull() ?: return
        val text = { name: String -> frame.get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty() }
        when (text("type")) {
            "event" -> callback("liveStreamEventCallbackFunc", text("event"), text("body"))
            "sdkTarget" -> callback("liveStreamSdkTargetCallbackFunc", text("sdk"), text("body"))
            "auth" -> callback("liveStreamChangedAuthCallbackFunc", text("result").toInt())
        }
    }

    private fun callback(name: String, vararg args: Any) {
        NXPLivestreamAndroid::class.java.declaredMethods.first { it.name == name }
            .apply { isAccessible = true }
            .invoke(NXPLivestreamAndroid, *args)
    }

    companion object {
        @Volatile
        var done = false
    }
}
