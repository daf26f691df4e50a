/*
 * Sends JSON POST requests to a backend from a shared background coroutine scope and hands each
 * result back to a suspending caller. Each public suspend function wraps a launch inside
 * suspendCoroutine. Request bodies are built from Kotlin maps by convertMapToJson and toJsonArray,
 * and headers are read from SdkState at call time. parseCloudKMM and sdkCall decode typed
 * responses, routeCall passes the raw text to Platform.convertHttpResponse, and simpleHttp returns
 * plain text. Most paths resume through Platform.runOnUiThread and turn failures into a Throwable
 * whose message is cut from the error text.
 */
package app.network

import app.alerts.AlertUtils
import app.model.RequestType
import app.model.SystemType
import io.lorralor.sharedmodule.Platform
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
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
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put
import model.KmmAnswer
import model.KmmBranchLogic
import model.ParseCloudCallArrayResponse
import model.ParseCloudCallBooleanResponse
import model.ParseCloudCallObjectResponse
import model.ParseCloudCallStringResponse
import model._ParseError
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object CloudCalls {
    /**
     * Shared across all callers and read each time sdkCall builds its headers, where every entry
     * is appended last.
     */
    val customHeaders = mutableMapOf<String, String>()
    /**
     * Within this object it only encodes the _ParseError in parseCloudKMM, so that error message
     * is pretty-printed JSON; toJsonArray uses the default Json instead.
     */
    val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        prettyPrint = true
        coerceInputValues = true
        allowStructuredMapKeys = true
    }
    /**
     * Every request runs here on Dispatchers.Default and nothing in this object cancels it;
     * because suspendCoroutine is not cancellable, cancelling a caller does not stop its request.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Default)

    /**
     * Collapses a failure into a plain Throwable: a null message gives "Unknown Error", and a
     * message with no "error":" marker, or only five characters or fewer after it, is kept whole.
     * For a message ending in "error":"Bad input"}" the result is Bad input.
     */
    private fun Throwable.toApiError(): Throwable {
        // Takes the text after "error":" in the message, without its last three characters
       val apiError = this.message?.split("\"error\":\"")?.let {
            if(it.size > 1) {
                if(it[1].length > 5) {
                    it[1].dropLast(3)
                } else {
                    this.message ?: "Unknown Error"
                }
            } else {
                this.message ?: "Unknown Error"
            }
        } ?: "Unknown Error"
        // The new Throwable keeps only the message text, not the original type or stack trace.
        return   Throwable(apiError)
    }

    /**
     * A null list gives an empty array. Nested lists recurse, maps go through convertMapToJson and
     * are skipped when empty, and nulls or unsupported values are printed and left out, so the
     * array can come out shorter than the list.
     */
    private fun toJsonArray(list: List<*>?): JsonArray {
        return buildJsonArray {
            list?.forEach {value ->
                    when (value) {
                        is KmmAnswer -> add(Json.encodeToJsonElement(value))
                        is KmmBranchLogic -> add(Json.encodeToJsonElement(value))
                        is Number -> add(value)
                        is String -> add(value)
                        is Boolean -> add(value)
                        is List<*> -> add(toJsonArray(value))
                        is Map<*, *> -> {
                            // The map's keys must be Strings, because convertMapToJson uses each
                            // key as a String.
                            val convertedValue = value as Map<String, Any>
                            convertMapToJson(convertedValue)?.let { add(it) }
                        }
                        else -> println(value)
                    }

            }
        }
    }
    /**
     * An empty map returns null, which makes callers send no body, while a null map returns an
     * empty object. Null values and unsupported types are dropped, and so are empty nested maps,
     * so a=1, b=null, c=emptyMap gives {"a":1}.
     */
    fun convertMapToJson(map: Map<String, Any?>?): JsonObject? {
        val isEmpty = map?.isEmpty() ?: false
        return if(isEmpty) {
            null
        } else {
            buildJsonObject {
                map?.forEach { (key, value) ->
                    when (value) {
                        null -> { }
                        is Number -> put(key, value)
                        is String -> put(key, value)
                        is Boolean -> put(key, value)
                        is List<*> -> {
                            put(key, toJsonArray(value))
                        }

                        is Map<*, *> -> {
                            val convertedValue = value as? Map<String, Any?>
                            convertMapToJson(convertedValue)?.let { put(key, it) }
                        }
                        else -> print(value)
                    }
                }
            }
        }
    }
   /**
    * Adds the signed-in user's id under "id". Params are returned unchanged when there is no id or
    * when they already hold a non-null id. Null params become a map holding only the id, and a
    * present but null "id" is overwritten in a copy, so the caller's map is never changed.
    */
   private fun withUserId(params: Map<String, Any?>?): Map<String, Any?>? {
        val id = SdkState.getMyUserId()

        id ?: return params
        if (params == null) {
            return mapOf("id" to id)
        }
        if (params["id"] != null) {
            return params
        }
        val p2 = params.toMutableMap()
        p2["id"] = id
        return p2
    }

    /**
     * Calls a backend function and decodes the reply according to requestType. Errors that carry a
     * response body are decoded as _ParseError and rethrown with that error's JSON as the message;
     * a session-token or 403 error first fires sessionTokenCallback.
     */
    @Throws(Throwable::class)
    suspend fun parseCloudKMM(functionName: String, params: Map<String, Any?>?, requestType: RequestType): Any? = suspendCoroutine { continuation ->

        val params = withUserId(params)

        val httpClient = Platform.httpClient()
        // Captured before the launch and only for APP, so the token is the one in effect when the
        // call was made.
        val sessionToken = if(SdkState.systemType == SystemType.APP) SdkState.sessionToken else null
        scope.launch {
            try {

                // APP calls go to serverUrlStr + "/parse/functions/getX", and every other system
                // type goes to serverUrlStr + "/getX".
                val url = if(SdkState.systemType ==  SystemType.APP) {
                    Url(SdkState.serverUrlStr + "/parse/functions/$functionName")
                } else {
                    Url(SdkState.serverUrlStr + "/$functionName")
                }

                AlertUtils.printLog("server url : $url")
                AlertUtils.printLog("cloud call: $functionName")
                AlertUtils.printLog("cloud call params: $params")
                // Null when params end up empty, in which case no body or second content type is
                // set.
                val jsonParams = convertMapToJson(params)

                val statement = httpClient.preparePost(url) {
                    headers{
                        append(HttpHeaders.ContentType, "application/json")
                        sessionToken?.let {
                            append("X-Parse-Session-Token", it)
                        }
                        SdkState.clientKey?.let { append("X-Parse-Client-Key", it) }
                        SdkState.restAPIKey?.let { append("X-Parse-REST-API-Key", it) }
                        SdkState.applicationId?.let { append("X-Parse-Application-Id", it)}

                        // Only the patcher system sends project-name and a non-blank userCode
                        // taken from params; a userCode that is not a String throws here and ends
                        // in the generic catch.
                        if(SdkState.systemType == SystemType.APP_TEST_PATCHER) {
                            SdkState.campaignId?.let { append("project-name", it) }
                            val userCode = params?.get("userCode") as String?
                            if(!userCode.isNullOrBlank()) {
                                append("user-code", userCode)
                            }
                        }
                    }
                    jsonParams?.let {
                        contentType(ContentType.Application.Json)
                        setBody(it)
                    }
                }

                // A ResponseException raised for an error status goes to the dedicated catch
                // below.
                val response: HttpResponse = statement.execute()

                AlertUtils.printLog("cloud call KMM was successful: <$functionName>")

                // Only JSON_OBJECT turns a decode failure into a null result; for the other types
                // a decode failure reaches the generic catch and goes through toApiError.
                val result: Any? = when (requestType) {
                    RequestType.JSON_ARRAY -> {
                        val array = response.body<ParseCloudCallArrayResponse>()
                        val resultArray = array.result
                        resultArray
                    }
                    RequestType.JSON_OBJECT -> {
                        try {
                            val response = response.body<ParseCloudCallObjectResponse>()
                            val result = response.result
                            result
                        } catch (e: Throwable) {
                            AlertUtils.printLog("There is no query result, we are returning null : <$functionName>")
                            null
                        }
                    }
                    RequestType.STRING -> {
                        val string = response.body<ParseCloudCallStringResponse>()
                        val result = string.result
                        result
                    }
                    RequestType.BOOLEAN ->{
                        val resultBoolean = response.body<ParseCloudCallBooleanResponse>()
                        val result = resultBoolean.result
                        result
                    }
                    else -> {
                        response.body<Any?>()
                    }
                }
                // The continuation is resumed on the UI thread, not on the background dispatcher.
                Platform.runOnUiThread { continuation.resume(result) }
            } catch (e: ResponseException) {
                AlertUtils.printLog("cloud call KMM was FAILED: <$functionName>")
                e.printStackTrace()

                try {
                    // If the error body cannot be decoded, the inner catch resumes with that
                    // decoding failure's message instead.
                    val error = e.response.body<_ParseError>()

                    error.setParams(functionName, params)

                    val apiError : String? = error.error

                    // 403 - forbidden
                    // 209 invalid session token
                    //    {
                    //        "code": 209,
                    //        "error": "Session token is expired."
                    //    }
                    // or
                    //    {
                    //        "code": 209,
                    //        "error": "Invalid session token"
                    //    }

                    val isSessionTokenError =error.code == 209 && (error.error == "Invalid session token" || error.error == "Session token is expired.")
                    // Matches error text ending in "403)", for example "Access denied (403)".
                    val isForbidden = apiError?.endsWith("403)") ?: false

                    // The callback runs before the caller is resumed with the error, and either
                    // condition triggers it.
                    if(isSessionTokenError || isForbidden) {
                        SdkState.sessionTokenCallback?.invoke()
                    }

                    val errorJson = json.encodeToString(error)
                    Platform.runOnUiThread { continuation.resumeWithException(Throwable(errorJson)) }
                } catch (e: Throwable) {
                    Platform.runOnUiThread { continuation.resumeWithException(Throwable(e.message)) }
                }
            } catch (e: Throwable) {
                // Catches every other failure, including connection errors and decode failures
                // outside JSON_OBJECT.
                Platform.runOnUiThread { continuation.resumeWithException(e.toApiError()) }
            }
        }

    }

  /**
   * Posts to serverUrlStr + "/" + functionName for every system type. The session token is sent
   * only when isStreaming is true, and the body text is returned after conversion by
   * Platform.convertHttpResponse.
   */
  @Throws(Throwable::class)
    suspend fun routeCall(functionName: String, params: Map<String, Any?>?, isStreaming:Boolean): Any? = suspendCoroutine { continuation ->
        AlertUtils.printLog("route call name : $functionName")
        scope.launch {
            val httpClient = Platform.httpClient()
            try {
                val url = Url(SdkState.serverUrlStr + "/" + functionName)
                AlertUtils.printLog("urlstring : $url")
                val params = withUserId(params)
                AlertUtils.printLog("route call params: $params")
                val userCode = SdkState.getUserCode()
                // Campaign id is sent only for the two test system types.
                val campaignId = when(SdkState.systemType) {
                    SystemType.APP_TEST_SDK, SystemType.APP_TEST_PATCHER -> SdkState.campaignId
                    else -> null
                }

                val jsonParams = convertMapToJson(params)

                val res: HttpResponse = httpClient.post(url) {
                    headers {
                        userCode?.let { append("user-code",it) }
                        campaignId?.let { append("project-name", it) }
                        SdkState.clientKey?.let { append("X-Parse-Client-Key", it) }
                        SdkState.restAPIKey?.let { append("X-Parse-REST-API-Key", it) }
                        SdkState.applicationId?.let { append("X-Parse-Application-Id", it)}
                        if(isStreaming) {
                            SdkState.sessionToken?.let { append("X-Parse-Session-Token", it) }
                        }
                        // Receives the header builder so it can append its own headers, after the
                        // key headers and before Content-Type.
                        SdkState.setToySdkHeaders (this)

                        append(HttpHeaders.ContentType, "application/json")
                    }

                    jsonParams?.let {
                        contentType(ContentType.Application.Json)
                        setBody(it)
                    }

                }

                // Any response body is read as text, so the result depends on
                // Platform.convertHttpResponse rather than a typed model.
                val bodyText = res.body<String>()
                AlertUtils.printLog("route call result: $bodyText")
                val body = Platform.convertHttpResponse(bodyText)
                Platform.runOnUiThread { continuation.resume(body) }
            } catch (e: Throwable) {
                e.printStackTrace()
                // Same extraction as toApiError, but this path never invokes sessionTokenCallback.
                val apiError = e.message?.split("\"error\":\"")?.let {
                    if(it.size > 1) {
                        if(it[1].length > 5) {
                            it[1].dropLast(3)
                        } else {
                            e.message ?: "Unknown Error"
                        }
                    } else {
                        e.message ?: "Unknown Error"
                    }
                } ?: "Unknown Error"
                Platform.runOnUiThread { continuation.resumeWithException(Throwable(apiError)) }
            }
        }

    }


    /**
     * Being inline with reified T and K lets setBody and body<K> use the real types at each call
     * site. Unlike routeCall, it sends user-code and project-name for any system type, plus
     * app-system and app-version, with customHeaders appended last so they add values rather than
     * replace earlier ones.
     */
    @Throws(Throwable::class)
    suspend inline fun <reified T : Any, reified K : Any> sdkCall(functionName: String, body: T): K = suspendCoroutine { continuation ->
        scope.launch {
            val client = Platform.httpClient()
            try {
                val response = client.post {
                    // No slash is inserted, so functionName must begin with "/" unless
                    // serverUrlStr already ends with one.
                    url(SdkState.serverUrlStr + functionName)
                    val userCode = SdkState.getUserCode()
                    headers {
                        val campaignId = SdkState.campaignId
                        userCode?.let { append("user-code",it) }
                        campaignId?.let { append("project-name", it) }

                        append("app-system", Platform.system)
                        append("app-version", Platform.version)
                        SdkState.setToySdkHeaders(this)
                        customHeaders.forEach { (key, value) ->
                            append(key, value)
                        }
                    }
                    contentType(ContentType.Application.Json)
                    setBody(body)
                }
                // A body that does not decode as K fails here and goes to the catch below.
                val result = response.body<K>()
                Platform.runOnUiThread { continuation.resume(result) }
            } catch (e: Throwable) {
                e.printStackTrace()
                val apiError = e.message?.split("\"error\":\"")?.let {
                    if(it.size > 1) {
                        if(it[1].length > 5) {
                            it[1].dropLast(3)
                        } else {
                            e.message ?: "Unknown Error"
                        }
                    } else {
                        e.message ?: "Unknown Error"
                    }
                } ?: "Unknown Error"
                Platform.runOnUiThread { continuation.resumeWithException(Throwable(apiError)) }
            }
        }
    }

    // Returns null when the request fails
    @Throws(Throwable::class)
    suspend fun simpleHttp(urlString: String, params: Map<String, Any?>?): String? = suspendCoroutine { continuation ->
        scope.launch {
            // No SdkState headers are set and no user id is added, so the request carries only the
            // JSON body.
            val httpClient = Platform.httpClient()
            try {
                val jsonParams = convertMapToJson(params)

                val res: HttpResponse = httpClient.post(Url(urlString)) {
                    contentType(ContentType.Application.Json)
                    setBody(jsonParams)
                }

                val bodyText = res.body<String>()
                // Resumed directly on the background thread, unlike the other calls, which go
                // through runOnUiThread.
                continuation.resume(bodyText)
            } catch (e: Throwable) {
                // Every failure, including error statuses raised as exceptions, is swallowed
                // without logging.
                continuation.resume(null)
            }
        }
    }

}
