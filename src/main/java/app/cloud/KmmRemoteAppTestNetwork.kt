/*
 * Sends POST requests to the app-test server and turns the JSON replies into return values,
 * callbacks and shared state in AuthManager and InAppSurveyStore. Most call* methods go through
 * sendHttpRequest. It builds the URL from the SdkConfig server base, adds headers from SdkConfig,
 * and suspends until the body text comes back through a continuation resumed on the UI thread.
 * parseResultObject and parseResultArray unwrap the "result" member of the reply envelope and fall
 * back to parseError for other error shapes. The set* methods store what they parse and return
 * null on success or an error message string.
 */
package app.cloud

import app.device.OsType
import app.device.PcSdkType
import app.interview.status.DeviceInfo
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.contentType
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import auth.AuthMethod
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import model.Feedback
import model.KmmAppTestEvent
import model.KmmJanusRoomInfo
import model.SurveyPack

/**
 * Holds no fields of its own. The work is launched on shared scopes
 * (KmmCoroutineManager.appCoroutineScope or ApiClient.scope), so a request keeps running after the
 * calling coroutine is gone.
 */
object KmmRemoteAppTestNetwork {
    /**
     * Fire-and-forget: it returns at once and runs the request inside retry(2). If the final
     * attempt fails, it only prints a line, so the caller never sees the error.
     */
    fun callPing(sid: String) {
        KmmCoroutineManager.appCoroutineScope.launch {
            try {
                retry(2) {
                    sendHttpRequest("ping", mapOf("sid" to sid))
                }
            } catch (e: Throwable) {
                println("send ping failed")
            }
        }
    }

    /**
     * Fire-and-forget with no retry; a failure is only passed to ErrorLogger.
     */
    fun callBookmark(eventId: String, sid: String) {
        KmmCoroutineManager.appCoroutineScope.launch {
            try {
                sendHttpRequest("bookmark", mapOf("eventId" to eventId, "sid" to sid))
            } catch (e: Throwable) {
                ErrorLogger.printError(e)
            }
        }
    }

    /**
     * A null params gives a request with no body. userCodeArg, when non-null, replaces the stored
     * SdkConfig user code in the "user-code" header.
     */
    internal suspend fun sendHttpRequest(
        path: String,
        params: Map<String, Any?>? = null,
        userCodeArg: String? = null
    ): String {
        // The request runs in a new coroutine on the app scope while the caller stays suspended
        // here. Both success and failure resume through DeviceInfo.runOnUiThread, so the caller
        // continues only after the UI thread has run that block.
        val expectedResponse = suspendCoroutine<String> { continuation ->
            KmmCoroutineManager.appCoroutineScope.launch {
                try {
                    // The server base and path are joined with one slash; for example, base "B"
                    // and path "ping" give "B/ping".
                    val url = Url(SdkConfig.getServerUrlStr() + "/" + path)

                    println("urlString : $url")
                    // Only values that are not strings, or are strings shorter than 100
                    // characters, go into the log line. Long string values are left out of it but
                    // are still sent.
                    println("sendHttpRequest params: " + params?.filterValues { it !is String || it.length < 100 })

                    // callLogIn passes its sid in as userCodeArg, so for login requests that value
                    // is sent as the user code.
                    val userCode = userCodeArg ?: SdkConfig.getUserCode()

                    // The params map is converted to JSON first; the result may be null and is
                    // only used as the body when non-empty.
                    val jsonObject = KmmNetworkManager.convertMapToJson(params)
                    val response: HttpResponse = httpClient.request(url) {
                        method = HttpMethod.Post
                        headers {
                            userCode?.let { append("user-code", it) }
                            append(HttpHeaders.ContentType, "application/json")
                            SdkConfig.campaignId?.let {
                                append("project-name", it)
                            }
                            // The OS and PC SDK type headers are added only when the setting is
                            // not UNDEFINED, so the server gets no header rather than an
                            // "UNDEFINED" value.
                            if (SdkConfig.nexon_os_type != OsType.UNDEFINED) {
                                append("os", SdkConfig.nexon_os_type.name)
                            }
                            if (SdkConfig.nexon_pc_sdk_type != PcSdkType.UNDEFINED) {
                                append("nexon-pc-sdk-type", SdkConfig.nexon_pc_sdk_type.name)
                            }
                            // Runs last, so any headers it appends go into the same builder after
                            // the ones above.
                            SdkConfig.setToySdkHeaders(this)
                        }
                        // An empty JSON body is not sent
                        jsonObject?.takeIf { it.isNotEmpty() }?.let {
                            // Content-Type is set again here together with the body. When there is
                            // no body, the header appended above is still sent.
                            contentType(ContentType.Application.Json)
                            setBody(it)
                        }
                    }

                    // The whole reply is read as text; callers parse it themselves.
                    val res: String = response.body()
                    println("route call result : $res")

                    DeviceInfo.runOnUiThread {
                        continuation.resume(res)
                    }
                } catch (e: Throwable) {
                    print(e)
                    e.printStackTrace()

                    // The server's "error" field, if present, is taken from the message
                    val errors = e.message?.split("\"error\":\"")?.toTypedArray()

                    DeviceInfo.runOnUiThread {
                        // The cut-out text is used only if the remainder is longer than 5
                        // characters. Otherwise the original message is used, or "Unknown Error"
                        // when there is none.
                        if (errors != null && errors.size > 1 && errors[1].length > 5) {
                            continuation.resumeWithException(Throwable(errors[1].dropLast(3)))
                        } else {
                            e.message?.let {
                                continuation.resumeWithException(Throwable(it))
                            } ?: continuation.resumeWithException(Throwable("Unknown Error"))
                        }
                    }
                }
            }
        }

        return expectedResponse
    }




    /**
     * Runs block up to times times and returns the first result that does not throw. With times =
     * 3, two failures followed by a success return the third result. If every try throws, the last
     * exception is rethrown; times = 0 throws IllegalStateException.
     */
    private suspend fun <T> retryOnError(times: Int, block: suspend () -> T): T {
        var lastException: Throwable? = null
        repeat(times) { try { return block() } catch (e: Throwable) { lastException = e } }
        throw lastException ?: IllegalStateException("All tries failed without an exception")
    }

    /**
     * A null source throws. Otherwise three body shapes are tried in order, and the first that
     * decodes wins even if its field is empty. A body that decodes as StringErrorCheck without an
     * "error" key therefore returns null.
     */
    private fun parseError(source: String?): String? {
        if (source == null) throw Throwable("No Error Message (No Source)")

        // Tries each known error body shape in turn.
        val error = try {
            val errorResponse = ApiClient.json.decodeFromString<StringErrorCheck>(source)
            errorResponse.error
        } catch (e: Throwable) {
            try {
                val errorResponse = ApiClient.json.decodeFromString<ServerErrorCheck>(source)
                // Reached only if the first shape failed to decode. The numeric status becomes the
                // message; for example, {"status":500} gives "500".
                errorResponse.status.toString()
            } catch (e: Throwable) {
                try {
                    val errorResponse = ApiClient.json.decodeFromString<ObjectErrorCheck>(source)
                    // All values of the error object are joined with ", "; for example,
                    // {"error":{"a":"x","b":"y"}} gives "x, y". An empty map or a blank join falls
                    // back to the placeholder text.
                    val firstError = errorResponse.error?.values?.joinToString()
                    if (firstError == null || firstError.isBlank())
                        "No Error Message(Object)"
                    else firstError
                } catch (e: Throwable) {
                    "No Error Message(wrong JSON)"
                }
            }
        }

        return error

    }

    /**
     * Returns "result" when present. With no result and status "error" it throws; with no result
     * otherwise it returns null. Any exception inside the try, including the deliberate throw at
     * 169, is caught below, so the thrown message always comes from parseError re-reading the
     * source.
     */
    private fun parseResultArray(source: String?): JsonArray? {
        if (source == null) throw Throwable("no result")
        try {
            val errorResponse = ApiClient.json.decodeFromString<AppTestResultJsonArrayResponse>(source)
            return errorResponse.result ?: return if (errorResponse.status == "error") {
                throw Throwable(errorResponse.error)
            } else null
        } catch (e: Throwable) {
            throw Throwable(parseError(source))
        }
    }

    /**
     * Same flow as parseResultArray, but it expects "result" to be a JSON object.
     */
    private fun parseResultObject(source: String?): JsonObject? {
        if (source == null) throw Throwable("no result")
        try {
            val errorResponse = ApiClient.json.decodeFromString<AppTestResultJsonObjectResponse>(source)
            return errorResponse.result ?: return if (errorResponse.status == "error") {
                throw Throwable(errorResponse.error)
            } else null
        } catch (e: Throwable) {
            throw Throwable(parseError(source))
        }
    }

    /**
     * Wraps type and guid into a params map and delegates with a null sid.
     */
    suspend fun callAppTestUserAuthInfo(type: String?, guid: String?, onError: (Throwable?) -> Unit = {}) {
        callAppTestUserAuthInfo(null, mapOf(
            "type" to type,
            "guid" to guid
        ), onError)
    }

    /**
     * The reply body is ignored. onError is called once, with null on success or with the
     * exception after it has been logged.
     */
    suspend fun callAppTestUserAuthInfo(sid: String?, params: Map<String, Any?>, onError: (Throwable?) -> Unit) {
        try {

            sendHttpRequest("setNexonUserInfo", params)

            onError(null)
        } catch (e: Throwable) {
            SdkHelper.printError(e)
            onError(e)
        }
    }

    /**
     * The event id is embedded in the path, the sid goes out as a Bearer token, and no body is
     * sent.
     */
    internal fun callBookmarkV4(eventId: String, sid: String) {
        ApiClient.scope.launch { sendHttpRequestV4("v4/event/$eventId/bookmark", null, sid) }
    }

    // General Row API Forwarding Calls
    suspend fun callCapture(sid: String?, params: Map<String, Any?>, onError: (Throwable?) -> Unit) {
        // The same report-only pattern: the reply is discarded, and onError gets null on success
        // or the logged exception.
        try {

            sendHttpRequest("capture", params)

            onError(null)
        } catch (e: Throwable) {
            SdkHelper.printError(e)
            onError(e)
        }
    }

    /**
     * The reply is discarded; onError receives null or the logged exception.
     */
    suspend fun callCaptureDetail(sid: String?, params: Map<String, Any?>, onError: (Throwable?) -> Unit) {
        try {

            sendHttpRequest("captureDetail", params)

            onError(null)
        } catch (e: Throwable) {
            SdkHelper.printError(e)
            onError(e)
        }
    }

    /**
     * The reply is discarded; onError receives null or the logged exception.
     */
    suspend fun callCustomLog(sid: String?, params: Map<String, Any?>, onError: (Throwable?) -> Unit) {
        try {

            sendHttpRequest("customLog", params)

            onError(null)
        } catch (e: Throwable) {
            SdkHelper.printError(e)
            onError(e)
        }
    }

    /**
     * The callback is called exactly once: with the code on a result, with (null, null) when there
     * is no result and no error status, or with (null, e) on failure.
     */
    suspend fun callDebugTestCode(callback: (String?, Throwable?) -> Unit) {
        try {
            val result = sendHttpRequest("debugTestCode")

            val data = parseResultObject(result)

            if (data != null) {
                // Decoding as String needs a JSON string value; a number or an object here throws
                // and goes to the catch.
                val testCode = data["testCode"]?.let { ApiClient.json.decodeFromJsonElement<String>(it) }
                callback(testCode, null)
                return
            }

            callback(null, null)
        } catch (e: Throwable) {
            SdkHelper.printError(e)
            callback(null, e)
        }
    }

    /**
     * The reply is discarded; onError receives null or the logged exception.
     */
    suspend fun callDeviceToken(sid: String?, params: Map<String, Any?>, onError: (Throwable?) -> Unit) {
        try {

            sendHttpRequest("deviceToken", params)

            onError(null)
        } catch (e: Throwable) {
            SdkHelper.printError(e)
            onError(e)
        }
    }

    /**
     * A survey pack in the result is queued in AuthManager before the callback runs, so the queue
     * already holds it when the caller is notified.
     */
    suspend fun callEvent(sid: String?, params: Map<String, Any?>, callback: (String?, SurveyPack?, Throwable?) -> Unit) {
        try {

            val data = sendHttpRequest("event", params)

            val obj = parseResultObject(data)

            if (obj != null) {
                val eventName = obj["eventName"]?.let { ApiClient.json.decodeFromJsonElement<String>(it) }
                val surveyPack = obj["surveyPack"]?.let { ApiClient.json.decodeFromJsonElement<SurveyPack>(it) }

                if (surveyPack != null)
                    AuthManager.addInAppSurveyPackToQueue(surveyPack)

                callback(eventName, surveyPack, null)

            } else {
                // Reached when the reply has no "result" and no error status.
                callback(null, null, Throwable("Event calls - no response"))
            }
        } catch (e: Throwable) {
            SdkHelper.printError(e)
            callback(null, null, e)
        }
    }

    /**
     * Exceptions are not caught here and reach the caller. A reply with no result and no error
     * status gives null.
     */
    suspend fun callGetEventTriggers(): List<KmmAppTestEvent>? {
        val data = sendHttpRequest("getEventTriggers")
        val dataArray = parseResultArray(data)

        return dataArray?.map { ApiClient.json.decodeFromJsonElement<KmmAppTestEvent>(it) }
    }

    /**
     * Turns the throwing variant into a callback with either the list or the logged exception.
     */
    suspend fun callGetEventTriggers(sid: String?, callback: (List<KmmAppTestEvent>?, Throwable?) -> Unit) {
        try {
            val events = callGetEventTriggers()
            callback(events, null)
        } catch (e: Throwable) {
            SdkHelper.printError(e)
            callback(null, e)
        }
    }

    /**
     * The raw body goes to setGetInitialSettingInfo to update the auth method. That method's
     * returned error string is not checked, so the callback and return value still get the body
     * when parsing fails. On failure it returns null.
     */
    suspend fun callGetInitialSettingInfo(params: Map<String, Any?>?, sid: String?, callback: (String?, Throwable?) -> Unit = { _, _ -> }): String? {

        try {
            val result = sendHttpRequest("getInitialSettingInfo", params)

            setGetInitialSettingInfo(result)

            callback(result, null)
            return result
        } catch(e: Throwable) {
            SdkHelper.printError(e)
            callback(null, e)
        }

        return null
    }

    /**
     * The request runs on ApiClient.scope while this coroutine waits. The decoded room info is
     * stored in AuthManager before the callback, and any failure reaches the callback.
     */
    suspend fun callGetJanusRoomInfo(commandId: String?, callback: (KmmJanusRoomInfo?, Throwable?) -> Unit) {
        try {
            val _params = SdkHelper.notNullParams(mapOf(
                "commandID" to commandId,
                "locale" to AppConfig.nexon_toy_locale
            ))

            val roomInfo: KmmJanusRoomInfo = suspendCoroutine { cont ->
                ApiClient.scope.launch {
                    try {
                        cont.resume(convertToJanusRoomInfo(sendHttpRequest("/getJanusRoomInfo", _params)))
                    } catch (e: Throwable) {
                        cont.resumeWithException(e)
                    }
                }
            }

            AuthManager.janusRoomInfo = roomInfo
            callback(roomInfo, null)
        } catch(e: Throwable) {
            println(e)
            callback(null, e)
        }
    }

    /**
     * Hands the raw reply text to the callback without parsing it.
     */
    suspend fun callGetJanusRoomInfo(sid: String?, params: Map<String, Any?>, callback: (String?, Throwable?) -> Unit) {
        try {

            val result = sendHttpRequest("getJanusRoomInfo", params)

            callback(result, null)
        } catch (e: Throwable) {
            SdkHelper.printError(e)
            callback(null, e)
        }
    }

    /**
     * The whole body is decoded directly as a SurveyPack, not through the result envelope. The
     * pack is queued in AuthManager before the callback.
     */
    suspend fun callGetSurveyPack(commandId: String?, callback: (SurveyPack?, Throwable?) -> Unit) {
        try {

            val _params = SdkHelper.notNullParams(mapOf(
                "commandID" to commandId,
                "locale" to AppConfig.nexon_toy_locale
            ))

            val surveyPack : SurveyPack = suspendCoroutine { cont ->
                ApiClient.scope.launch {
                    try {
                        val response = sendHttpRequest("/getSurveyPack", _params)
                        cont.resume(ApiClient.json.decodeFromString<SurveyPack>(response))
                    } catch (e: Throwable) {
                        cont.resumeWithException(e)
                    }
                }
            }

            AuthManager.addInAppSurveyPackToQueue(surveyPack)
            callback(surveyPack, null)
        } catch (e: Throwable) {
            SdkHelper.printError(e)
            callback(null, e)
        }
    }

    /**
     * The reply is discarded; onError receives null or the logged exception.
     */
    suspend fun callInAppAnswer(sid: String?, params: Map<String, Any?>, onError: (Throwable?) -> Unit) {
        try {

            sendHttpRequest("inAppAnswer", params)

            onError(null)
        } catch (e: Throwable) {
            SdkHelper.printError(e)
            onError(e)
        }
    }

    /**
     * The reply is discarded; onError receives null or the logged exception.
     */
    suspend fun callLog(sid: String?, params: Map<String, Any?>, onError: (Throwable?) -> Unit) {
        try {

            sendHttpRequest("log", params)

            onError(null)
        } catch (e: Throwable) {
            SdkHelper.printError(e)
            onError(e)
        }
    }

    /**
     * Waits for the "v5/log" request on ApiClient.scope, and any failure is rethrown to the
     * caller.
     */
    suspend fun callLog(params: Map<String, Any?>) {
        suspendCoroutine<Unit> { cont ->
            ApiClient.scope.launch {
                try {
                    sendHttpRequest("v5/log", params)
                    cont.resume(Unit)
                } catch (e: Throwable) {
                    cont.resumeWithException(e)
                }
            }
        }
    }

    /**
     * Delegates with a null user code, so the request uses the user code stored in SdkConfig.
     */
    suspend fun callLogIn(sid: String?, params: Map<String, Any?>, callback: ((String?, Throwable?) -> Unit)) {
        callLogIn(params, null, callback)
    }

    /**
     * The sid is sent as the user code. On success the callback runs first, then log events are
     * set from the body, and the body is returned. On failure with no callback the exception is
     * rethrown. With a callback, log events are cleared with null and "" is returned.
     */
    suspend fun callLogIn(params: Map<String, Any?>, sid: String?, callback: ((String?, Throwable?) -> Unit)? = null): String {
        try {

            val result = sendHttpRequest("login", params, sid)

            callback?.invoke(result, null)

            // SLog Events setting.
            EventRouter.setNXLogEvents(result)

            return result
        } catch (e:Throwable) {
            SdkHelper.printError(e)
            callback?.invoke(null, e)

            if(callback == null) {
                throw e
            } else
            // SLog Events setting.
                EventRouter.setNXLogEvents(null)
        }

        return ""
    }

    /**
     * Returns the launched Job; the Bearer token is sent only for a non-empty sid.
     */
    fun callPingV4(sid: String) = ApiClient.scope.launch { sendHttpRequestV4("v4/ping", null, sid) }

    /**
     * Delegates to QuickFeedbackSender with an empty list in its third argument.
     */
    suspend fun callQuickFeedback(feedback: Feedback, sid: String?, onDone: () -> Unit = {}) {
        QuickFeedbackSender.postQuickFeedback(feedback, sid, emptyList(), onDone)
    }

    // General Row API Forwarding Calls
    suspend fun callScreenShotDetail(sid: String?, params: Map<String, Any?>, onError: (Throwable?) -> Unit) {
        try {

            sendHttpRequest("screenShotDetail", params)

            onError(null)
        } catch (e: Throwable) {
            SdkHelper.printError(e)
            onError(e)
        }
    }

    /**
     * Throws Error when the reply has no "result"; otherwise decodes that object as
     * KmmJanusRoomInfo.
     */
    fun convertToJanusRoomInfo(data: String?): KmmJanusRoomInfo {
        val parsedData = parseResultObject(data) ?: throw Error("No result  - GetJanusRoomInfo")
        return ApiClient.json.decodeFromJsonElement<KmmJanusRoomInfo>(parsedData)
    }

    /**
     * Posts through DeviceInfo's client to the relative path. The params map is passed to setBody
     * as it is, without going through convertMapToJson.
     */
    internal suspend fun sendHttpRequestV4(path: String, params: Map<String, Any?>? = null, sid: String? = null):String {
        println("sendHttpRequest : $path")

        val client = DeviceInfo.httpClient()
        val result = suspendCoroutine<String> { cont ->
            ApiClient.scope.launch {
                try {
                    val response = client.post(path) {
                        if (!sid.isNullOrEmpty()) header(HttpHeaders.Authorization, "Bearer $sid")
                        if (params != null) setBody(params)
                    }.bodyAsText()
                    cont.resume(response)
                } catch (e: Throwable) {
                    cont.resumeWithException(e)
                }
            }
        }

        return result
    }

    /**
     * Returns null on success; otherwise it returns a message for a missing result, a non-array
     * "sections" value, or a thrown error.
     */
    fun setInAppSections(data: String?): String? {
        try {
            val parsedData = parseResultObject(data)

            if (parsedData != null) {
                val sections = parsedData["sections"] as? JsonArray ?: return "No Sections found  - InAppSection"

                InAppSurveyStore.initSurveyData(sections)
            }
            else
                return "No result  - InAppSection"
        } catch (e: Throwable) {
            return e.message ?: "No Error Message  - InAppSection"
        }
        return null
    }

    /**
     * Returns null on success or a message string. A result without "authMethod" leaves
     * AuthManager.authMethod unchanged. Any unrecognized value maps to USER_ID; for example,
     * "deviceId" gives DEVICE_ID and "other" gives USER_ID.
     */
    fun setGetInitialSettingInfo(data: String?): String? {
        try {
            val parsedData = parseResultObject(data)

            if (parsedData != null) {
                val authMethod = parsedData["authMethod"]?.let { ApiClient.json.decodeFromJsonElement<String>(it) }

                if (authMethod != null) {
                    AuthManager.authMethod = when(authMethod) {
                        "deviceId" -> AuthMethod.DEVICE_ID
                        "userId" -> AuthMethod.USER_ID
                        "nexonId" -> AuthMethod.NEXON_ID
                        "userCode" -> AuthMethod.USER_CODE
                        else -> AuthMethod.USER_ID
                    }

                    println("client authMethod set :${AuthManager.authMethod}")
                }
            } else
                return "No error, but No Result - GetInitialSetting"

        } catch (e: Throwable) {
            return e.message ?: "No Error Message 2 - GetInitialSetting"
        }
        return null
    }

    /**
     * Returns null once the room info is stored; otherwise it returns the failure message.
     */
    fun setGetJanusRoomInfo(data: String?): String? {
        try {
            AuthManager.janusRoomInfo = convertToJanusRoomInfo(data)

        } catch (e: Throwable) {
            return e.message ?: "No Error Message  - InAppAnswer"
        }
        return null
    }

    /**
     * Passes the whole result object to AuthManager.initWithLoginResult and returns a message when
     * there is no result or parsing throws.
     */
    fun setLogin(data: String?): String? {
        try {
            val parsedData = parseResultObject(data)

            if (parsedData != null) {
                AuthManager.initWithLoginResult(parsedData)
            } else
                return "No error, but No Result - login"

        } catch (e: Throwable) {
            return e.message ?: "No Error Message 2 - GetInitialSetting"
        }
        return null
    }

    /**
     * Every field has a default, so a missing key does not make decoding fail.
     */
    @Serializable
    internal data class StringErrorCheck(
        val error: String? = null
    )

    /**
     * The status defaults to 200 when the key is absent.
     */
    @Serializable
    internal data class ServerErrorCheck(
        val status: Int = 200
    )

    /**
     * Matches bodies whose "error" is an object of string values.
     */
    @Serializable
    internal data class ObjectErrorCheck(
        val error: Map<String, String>? = null,
    )

    /**
     * The reply envelope used by parseResultObject; the code field is never read in this object.
     */
    @Serializable
    internal data class AppTestResultJsonObjectResponse(
        val result: JsonObject? = null,
        val status: String? = null,
        val error: String? = null,
        val code: Int = 200,
    )

    @Serializable
    internal data class AppTestResultJsonArrayResponse(
        val result: JsonArray? = null,
        val status: String? = null,
        val error: String? = null,
        val code: Int = 200,
    )
}

/**
 * Adds user-code, project-name, app-system and app-version headers, then the SdkConfig toy SDK
 * headers. Unlike sendHttpRequest, it adds no content type and no OS headers.
 */
private fun HeadersBuilder.appHeaders(userCode: String?) {
    userCode?.let { append("user-code", it) }

    SdkConfig.campaignId?.let {
        append("project-name", it)
    }

    append("app-system", DeviceInfo.system)
    append("app-version", DeviceInfo.version)

    SdkConfig.setToySdkHeaders(this)
}
