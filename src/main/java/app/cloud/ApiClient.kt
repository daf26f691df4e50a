/*
 * Sends JSON POST requests to the configured server and turns the replies into suspend-function
 * results. Each public call wraps a coroutine launched on the shared scope in suspendCoroutine. It
 * builds headers from SdkConfig, encodes map parameters through convertMapToJson and toJsonArray,
 * and resumes the caller; every call except simpleHttp resumes on the UI thread. parseCloudKMM and
 * routeCall first add the current user id to the parameters; parseCloudKMM decodes typed result
 * wrappers, while routeCall passes the raw reply text to DeviceInfo. simpleHttp yields null on
 * failure; the other calls fail with a Throwable whose message is the server's error text or an
 * encoded error object.
 */
package app.cloud

import app.interview.status.DeviceInfo
import app.interview.status.DeviceInfo.runOnUiThread
import app.kmm.util.KmmUtility.printLog
import app.types.ResponseType
import app.types.SystemType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.Url
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.serializer
import model.BranchLogic
import model.ModelObject
import model.ParseCloudCallArrayResponse
import model.ParseCloudCallBooleanResponse
import model.ParseCloudCallObjectResponse
import model.ParseCloudCallStringResponse
import model._ParseError
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object ApiClient {
    /**
     * A plain Job on Dispatchers.Default, shared by every request. Each launched block catches
     * Throwable around its work, so failures reach the waiting caller through its continuation.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Default)

    /**
     * Unknown keys are ignored. With coerceInputValues, a null or unknown enum value for a
     * non-nullable field that has a default falls back to that default. In this file it only
     * encodes _ParseError into exception messages, so prettyPrint makes those messages multi-line.
     */
    val json = Json {
        this.ignoreUnknownKeys = true
        this.isLenient = true
        this.prettyPrint = true
        this.coerceInputValues = true
        this.allowStructuredMapKeys = true
    }

    // Uses the server's "error" text from the message when there is one
    internal fun extractError(e: Throwable): Throwable {
        // Splits on the literal "error":" marker. For example, a message ending in "error":"Bad
        // input"}" leaves the piece Bad input"}" (12 chars), and dropLast(3) gives Bad input. A
        // piece of 5 chars or fewer falls back to the whole message.
        val strarr: Array<String>? = e.message?.split("\"error\":\"")?.toTypedArray()
        return if(strarr != null && strarr.size > 1 && strarr[1].length > 5) {
            Throwable(strarr[1].dropLast(3))
        } else if(e.message != null) {
            Throwable(e.message)
        } else {
            Throwable("Unknown Error")
        }
    }

    /**
     * Converts a parameter list element by element, recursing into nested lists and maps; a null
     * list gives an empty array.
     */
    private fun toJsonArray(arr: List<Any?>?): JsonArray {
        return buildJsonArray {
            arr?.forEach {
                when(it) {
                    is ModelObject -> {
                        // The serializer is picked from the smart-cast type and comes from the
                        // default Json instance, not the configured json above.
                        add(Json.encodeToJsonElement(Json.serializersModule.serializer(), it))
                    }
                    is BranchLogic -> {
                        add(Json.encodeToJsonElement(Json.serializersModule.serializer(), it))
                    }
                    is Number -> {
                        add(it)
                    }
                    is String -> {
                        add(it)
                    }
                    is Boolean -> {
                        add(it)
                    }
                    is List<*> -> {
                        add(toJsonArray(it))
                    }
                    is Map<*, *> -> {
                        // An empty nested map makes convertMapToJson return null, so it is left
                        // out and the array can be shorter than the list.
                        convertMapToJson(it as Map<String, Any>)?.let { this.add(it) }
                    }
                    else -> {
                        // Nulls and unsupported types are only printed, never added.
                        println(it)
                    }

                }
            }
        }
    }

    // An empty map gives null, a null map gives an empty object
    fun convertMapToJson(map: Map<String, Any>?): JsonObject? {
        val keys = map?.keys
        if(keys?.isEmpty() == true) return null
        return buildJsonObject {
            keys?.forEach {
                val m = map?.get(it)
                // A null value drops its key, so {"a":1,"c":null} encodes as {"a":1}.
                if (m == null)
                    return@forEach
                when (m) {
                    is Number -> {
                        put(it, m)
                    }
                    is String -> put(it, m)
                    is Boolean -> {
                        put(it, m)
                    }
                    is List<*> -> {
                        put(it, toJsonArray(m))

                    }
                    is Map<*, *> -> {
                        // A nested empty map also drops its key, because the recursive call
                        // returns null.
                        convertMapToJson(m as? Map<String, Any>)?.let { obj -> put(it, obj) }
                    }
                    else -> {
                        // Other value types are printed and their key is omitted.
                        print(m)
                    }
                }
            }
        }
    }

    /**
     * Resumes with the decoded result chosen by responseType. On a failed response it resumes with
     * an exception; the continuation is resumed exactly once on every path.
     */
    suspend fun parseCloudKMM(functionName: String, params: Map<String, Any>?, responseType: ResponseType): Any? = suspendCoroutine { continuation ->

        val llId = SdkConfig.myUserId
        // With myUserId "u1", null params become {"id":"u1"} and {"x":2} becomes
        // {"x":2,"id":"u1"}. An existing id is kept.
        val paramsIn = if(llId != null) {
            params?.let { if (it["id"] == null) it.plus(Pair("id", llId)) else it } ?: mapOf<String, Any>(Pair("id", llId))
        } else {
            params
        }
        val httpClient: HttpClient = DeviceInfo.httpClient()
        // use kotlinx coroutines to the http (https) request to the server.
        val sessionToken = if(SdkConfig.systemType == SystemType.APP) SdkConfig.sessionToken else null
        scope.launch {
            try {
                // APP systems call <server>/parse/functions/<name>; every other system calls
                // <server>/<name>.
                val urlString: Url = if(SdkConfig.systemType == SystemType.APP) Url("${SdkConfig.serverUrlStr}/parse/functions/${functionName}") else Url("${SdkConfig.serverUrlStr}/$functionName")
                printLog("server url : $urlString")
                printLog("cloud call: $functionName")
                printLog("cloud call params: ${paramsIn.toString()}")
                // Null for empty params, so the block at 171 then sends no body.
                val jsonBody = convertMapToJson(paramsIn)

                val response = httpClient.post {
                    url(urlString)
                    headers {
                        this.append(io.ktor.http.HttpHeaders.ContentType, "application/json")
                        sessionToken?.let { this.append("X-Parse-Session-Token", it)}

                        SdkConfig.clientKey?.let{this.append("X-Parse-Client-Key", it)}
                        SdkConfig.restAPIKey?.let { this.append("X-Parse-REST-API-Key", it) }
                        SdkConfig.applicationId?.let { this.append("X-Parse-Application-Id",it) }

                        // Reads userCode from the caller's original params, not paramsIn, and
                        // skips blank codes.
                        if(SdkConfig.systemType == SystemType.APP_TEST_PATCHER) {
                            SdkConfig.campaignId?.let { this.append("project-name", it) }
                            (params?.get("userCode") as String?)?.let {
                                if(!it.isBlank()) {
                                    this.append("user-code", it)
                                }
                            }
                        }
                    }
                    jsonBody?.let {
                        contentType(ContentType.Application.Json)
                        setBody(it)
                    }
                }
                printLog("cloud call KMM was successful: <$functionName>")

                val outResponse = when(responseType) {
                    ResponseType.JSON_ARRAY -> response.body<ParseCloudCallArrayResponse>().result
                    // A reply that does not decode as an object result resolves to null instead of
                    // failing.
                    ResponseType.JSON_OBJECT -> {
                        try {
                            response.body<ParseCloudCallObjectResponse>().result
                        } catch (e: Throwable) {   // no result
                            printLog("There is no query result, we are returning null : <$functionName>")
                            // returns null
                            null
                        }

                    }
                    ResponseType.STRING -> {
                        response.body<ParseCloudCallStringResponse>().result
                    }
                    ResponseType.BOOLEAN -> {
                        response.body<ParseCloudCallBooleanResponse>().result
                    }
                    else -> response.body()
                }
                // The result is handed back on the UI thread rather than the Default dispatcher.
                runOnUiThread {
                    continuation.resume(outResponse)
                }
            } catch(e: ResponseException) {
                printLog("cloud call KMM was FAILED: <$functionName>")
                e.printStackTrace()
                try {
                    // Non-success HTTP replies land here; the error body is decoded and tagged
                    // with the function name and sent params.
                    val error = e.response.body<_ParseError>()
                    error.setParams(functionName, paramsIn)

                    // Code 209 with either session message, or any error text ending in 403),
                    // calls sessionTokenCallback. The call still fails afterwards.
                    val tokenBlockage = error.code == 209 &&
                            (error.error == "Invalid session token" || error.error == "Session token is expired.")
                    if(tokenBlockage || ((error.error?.endsWith("403)") == true))) {
                        SdkConfig.sessionTokenCallback?.let { it() }
                    }
                    // The caller receives the whole error object as JSON text in the exception
                    // message.
                    val stat = json.encodeToString(error)
                    runOnUiThread {
                        continuation.resumeWithException(Throwable(stat))
                    }
                } catch (e: Throwable) {

                    // If the error body cannot be decoded, only that decoding failure's message is
                    // passed on.
                    runOnUiThread {
                        continuation.resumeWithException(Throwable(e.message))
                    }
                }
            } catch(e: Throwable) {
                // Network and parsing failures get the server error text extracted as in
                // extractError.
                runOnUiThread {
                    continuation.resumeWithException(extractError(e))
                }
            }
        }
    }

    /**
     * Always posts to <server>/<name> and resumes with DeviceInfo.convertHttpResponse applied to
     * the raw reply text.
     */
    suspend fun routeCall(name: String, paramsIn: Map<String, Any>?, isSettings: Boolean):Any? = suspendCoroutine { continuation ->
        printLog("route call name : $name")
        scope.launch {
            val  httpClient = DeviceInfo.httpClient()
            try {
                val urlString: Url = Url("${SdkConfig.serverUrlStr}/$name")
                printLog("urlstring : $urlString")

                // Adds the user id the same way as parseCloudKMM, but inside the coroutine.
                val llId = SdkConfig.myUserId
                val params = if(llId != null) {
                     paramsIn?.let { if (it["id"] == null) it.plus(Pair("id", llId)) else it } ?: mapOf(Pair("id", llId))
                } else {
                    paramsIn
                }
                printLog("route call params: $params")

                val userCode = SdkConfig.getUserCode()

                // The project-name header is sent only for the two test system types.
                val campaignId = when(SdkConfig.systemType) {
                    SystemType.APP_TEST_SDK,
                    SystemType.APP_TEST_PATCHER -> SdkConfig.campaignId
                    else -> null
                }

                val jsonBody = convertMapToJson(params)
                val response = httpClient.post {
                    url(urlString)
                    headers {
                        userCode?.let { this.append("user-code", it) }
                        campaignId?.let { this.append("project-name", it) }
                        SdkConfig.clientKey?.let {this.append("X-Parse-Client-Key", it)}
                        SdkConfig.restAPIKey?.let {this.append("X-Parse-REST-API-Key", it)}
                        SdkConfig.applicationId?.let {this.append("X-Parse-Application-Id",it)}
                        // The session token goes out only for settings calls, whatever the system
                        // type.
                        if (isSettings) {
                            SdkConfig.sessionToken?.let {
                                this.append("X-Parse-Session-Token", it)
                            }
                        }
                        // Extra SDK headers are added before Content-Type, through the same
                        // headers builder.
                        SdkConfig.setToySdkHeaders(this)
                        this.append(HttpHeaders.ContentType, "application/json")
                    }
                    jsonBody?.let {
                        contentType(ContentType.Application.Json)
                        setBody(it)
                    }
                }

                // The body is read as plain text, so any JSON shape is accepted here and
                // interpreted by DeviceInfo.
                val outstr = response.body<String>()
                printLog("route call result: $outstr")

                val out = DeviceInfo.convertHttpResponse(outstr)

                runOnUiThread {
                    continuation.resume(out)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                // Same extraction as extractError, computed before switching to the UI thread.
                val strarr: Array<String>? = e.message?.split("\"error\":\"")?.toTypedArray()
                val msg = e.message
                runOnUiThread {
                    if(strarr != null && strarr.size > 1 && strarr[1].length > 5) {
                        continuation.resumeWithException(Throwable(strarr[1].dropLast(3)))
                    } else if(msg != null) {
                        continuation.resumeWithException(Throwable(msg))
                    } else {
                        continuation.resumeWithException(Throwable("Unknown Error"))
                    }
                }
            }
        }
    }

    /**
     * Reified, so setBody and body() get the concrete T and K types. The reply is decoded straight
     * into K.
     */
    suspend inline fun<reified T, reified K> sdkCall(apiName: String, body: T): K? = suspendCoroutine { continuation ->
        scope.launch {
            val  httpClient = DeviceInfo.httpClient()
            try {
                val response = httpClient.post {
                    // apiName is appended with no separator, so it must carry its own leading
                    // slash; for example "/events" gives <server>/events.
                    this.url("${SdkConfig.serverUrlStr}$apiName")
                    val userCode = SdkConfig.getUserCode()
                    headers {
                        userCode?.let { this.append("user-code", it) }
                        // Unlike routeCall, project-name is sent whenever campaignId is set, for
                        // any system type, along with app-system and app-version.
                        SdkConfig.campaignId?.let { this.append("project-name", it) }
                        this.append("app-system", DeviceInfo.system)
                        this.append("app-version", DeviceInfo.version)
                        SdkConfig.setToySdkHeaders(this)
                    }
                    this.contentType(ContentType.Application.Json)

                    setBody(body)
                }

                var out: K? = response.body()

                runOnUiThread {
                    continuation.resume(out)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                val strarr: Array<String>? = e.message?.split("\"error\":\"")?.toTypedArray()
                val msg = e.message
                runOnUiThread {
                    if(strarr != null && strarr.size > 1 && strarr[1].length > 5) {
                        continuation.resumeWithException(Throwable(strarr[1].dropLast(3)))
                    } else if(msg != null) {
                        continuation.resumeWithException(Throwable(msg))
                    } else {
                        continuation.resumeWithException(Throwable("Unknown Error"))
                    }
                }
            }
        }
    }

    /**
     * Posts the map to a full URL with no SDK headers and returns the reply text.
     */
    suspend fun simpleHttp(urlString: String, paramsIn: Map<String, Any>?): String? = suspendCoroutine { continuation ->
        scope.launch {
            val  httpClient = DeviceInfo.httpClient()
            try {
                val urlString: Url = Url(urlString)
                val jsonBody = convertMapToJson(paramsIn)

                val response = httpClient.post {
                    url(urlString)
                    contentType(ContentType.Application.Json)

                    setBody(jsonBody)
                }

                val out = response.body<String>()

                // Resumed directly on the scope's thread, not through runOnUiThread.
                continuation.resume(out)
            } catch (e: Throwable) {
                // Any failure, including a bad URL or an HTTP error, resolves to null rather than
                // an exception.
                continuation.resume(null)
            }
        }
    }
}
