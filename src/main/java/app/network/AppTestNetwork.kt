/*
 * Client calls to a survey and event test server: each public call builds a parameter map, sends
 * it through sendHttpRequest or one of the private request classes, and reports the outcome by
 * callback, by return value or by a thrown error. Every request is launched in CloudCalls.scope
 * while the caller waits in suspendCoroutine until the request resumes it, so a request that never
 * resumes its continuation leaves the caller suspended. Most response bodies are JSON envelopes
 * unwrapped by parseResultObject or parseResultArray, which take their error text from
 * parseErrorMessage. Several calls also write parsed data into SurveyManager, SurveyEventManager
 * or InAppSurveyStore for later reads elsewhere.
 */
package app.network

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import model.JanusRoomInfo
import model.SurveyPack
import app.callback.Callback0
import app.callback.Callback2
import app.callback.Callback3
import app.model.AuthMethod
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import model.AppTestEvent
import model.Feedback
import app.network.BookmarkClient.BookmarkSender
import app.network.BookmarkClient.HttpRequestCoroutine
import app.network.BookmarkClient.PingSender

/**
 * Holds no fields of its own; all mutable state it touches lives in SdkState and the manager
 * objects it writes to.
 */
object AppTestNetwork {
    /**
     * Posts body as JSON to serverUrlStr plus path and decodes the reply straight into
     * JanusRoomInfo, without the result envelope that sendHttpRequest callers unwrap, then resumes
     * continuation exactly once with the object or an error.
     */
    private class RoomInfoRequest(
        private val path: String,
        private val body: Map<String, Any>? = null,
        private val continuation: Continuation<JanusRoomInfo>
    ) {
        suspend fun CoroutineScope.invoke() {
            var errorMessageList: Array<String>? = null
            // A new client is taken from Platform for each request.
            val httpClient = Platform.httpClient()
            try {
                val response = httpClient.post {
                    // path is concatenated onto serverUrlStr with nothing between them, so callers
                    // supply the separator, as in "/getJanusRoomInfo".
                    url(SdkState.serverUrlStr + path)
                    val userCode = SdkState.getUserCode()
                    // user-code and project-name are sent only when SdkState has values for them;
                    // app-system and app-version are sent on every request.
                    headers {
                        userCode?.let { append("user-code", it) }
                        SdkState.campaignId?.let { append("project-name", it) }
                        append("app-system", Platform.system)
                        append("app-version", Platform.version)
                        SdkState.setToySdkHeaders(this)
                        // Custom headers go last; Ktor's append adds a value rather than replacing
                        // one, so a key matching an earlier header ends up with two values.
                        for ((key, value) in CloudCalls.customHeaders) {
                            append(key, value)
                        }
                    }
                    contentType(ContentType.Application.Json)
                    setBody(body = this@RoomInfoRequest.body)
                }
                // A body that fails to decode as JanusRoomInfo lands in the same catch as a
                // transport failure.
                val roomInfo = response.body<JanusRoomInfo>()
                // The resume is handed to Platform.runOnUiThread instead of being done on the
                // scope's thread.
                Platform.runOnUiThread {
                    continuation.resume(roomInfo)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                // The server's message follows "error":" in the exception text
                errorMessageList = e.message?.split("\"error\":\"")?.toTypedArray()
                Platform.runOnUiThread {
                    // Message choice, first match wins: the fragment after the error marker if
                    // longer than five characters, minus its last three characters; else the raw
                    // exception message; else Unknown Error. Example: text ending in "error":"Room
                    // full"}] splits into two parts, and the second, Room full"}] at 12
                    // characters, becomes Room full.
                    errorMessageList
                        ?.takeIf { it.size > 1 }
                        ?.takeIf {
                            it[1].length > 5
                        }?.let {
                            continuation.resumeWithException(Throwable(it[1].dropLast(3)))
                            // Returning here stops the later fallbacks from resuming the same
                            // continuation a second time, which would throw IllegalStateException.
                            return@runOnUiThread
                        }

                    e.message?.let {
                        continuation.resumeWithException(Throwable(it))
                        return@runOnUiThread
                    }

                    continuation.resumeWithException(Throwable("Unknown Error"))
                }
            }
        }
    }

    /**
     * Same flow as RoomInfoRequest, including headers and the three-step error-message choice, but
     * decoding the reply as a SurveyPack.
     */
    private class SurveyPackRequest(
        private val path: String,
        private val body: Map<String, Any>? = null,
        private val continuation: Continuation<SurveyPack>
    ) {
        suspend fun CoroutineScope.invoke() {
            var errorMessageList: Array<String>? = null
            val httpClient = Platform.httpClient()
            try {
                val response = httpClient.post {
                    url(SdkState.serverUrlStr + path)
                    val userCode = SdkState.getUserCode()
                    headers {
                        userCode?.let { append("user-code", it) }
                        SdkState.campaignId?.let { append("project-name", it) }
                        append("app-system", Platform.system)
                        append("app-version", Platform.version)
                        SdkState.setToySdkHeaders(this)
                        for ((key, value) in CloudCalls.customHeaders) {
                            append(key, value)
                        }
                    }
                    contentType(ContentType.Application.Json)
                    setBody(body = this@SurveyPackRequest.body)
                }
                val surveyPack = response.body<SurveyPack>()
                Platform.runOnUiThread {
                    continuation.resume(surveyPack)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                // The server's message follows "error":" in the exception text
                errorMessageList = e.message?.split("\"error\":\"")?.toTypedArray()
                Platform.runOnUiThread {
                    errorMessageList
                        ?.takeIf { it.size > 1 }
                        ?.takeIf { it[1].length > 5 }
                        ?.let {
                            continuation.resumeWithException(Throwable(it[1].dropLast(3)))
                            return@runOnUiThread
                        }

                    e.message?.let {
                        continuation.resumeWithException(Throwable(it))
                        return@runOnUiThread
                    }

                    continuation.resumeWithException(Throwable("Unknown Error"))
                }
            }
        }
    }

    /**
     * Bridges callLog to a continuation: it resumes with Unit whether or not the log request
     * failed, so the waiting caller never receives the error and printError inside callLog is its
     * only trace.
     */
    private class CallLogRequest(
        private val map: Map<String, Any?>,
        private val continuation: Continuation<Unit>
    ) {
        suspend fun CoroutineScope.invoke() {
            callLog(null, map) { e ->
                continuation.resume(Unit)
            }
        }
    }

    /**
     * Packs type and guid into the request map; the default callback does nothing with the
     * outcome.
     */
    suspend fun callAppTestUserAuthInfo(type: String, guid: String, function: (Throwable?) -> Unit = {}) {
        callAppTestUserAuthInfo(null, mapOf("type" to type, "guid" to guid), function)
    }

    /**
     * block is called once, with null on success or the caught error on failure; the response body
     * is not read.
     */
    suspend fun callAppTestUserAuthInfo(commandID: String?, map: Map<String, Any>, block: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("setNexonUserInfo", map)
            block(null)
        } catch (e: Throwable) {
            CompletionService.printError(e)
            block(e)
        }
    }

    /**
     * Callback form of the suspend overload below: block receives the event list and null, or null
     * and the error.
     */
    suspend fun callGetEventTriggers(commandID: String?, block: Callback2) {
        try {
            val events = callGetEventTriggers()
            block(events, null)
        } catch (e: Throwable) {
            CompletionService.printError(e)
            block(null, e)
        }
    }

    /**
     * Returns null when the envelope has neither a result array nor an error status; every element
     * is decoded into AppTestEvent, so one element that fails to decode fails the whole call.
     */
    suspend fun callGetEventTriggers(): List<AppTestEvent>? {
        val result = sendHttpRequest("getEventTriggers")
        return parseResultArray(result)?.map { CloudCalls.json.decodeFromJsonElement<AppTestEvent>(it) }
    }

    suspend fun callLogIn(commandID: String, params: Map<String, Any>, block: Callback2) {
        // Forwards with logInExtra set to null, so with a block present a failure goes to block
        // rather than being thrown.
        callLogIn(params, null, block)
    }

    /**
     * On success block sees the raw response before SurveyEventManager receives it, and the
     * response is returned. On failure the result depends on block: with no block the error is
     * rethrown; with one, block gets the error, SurveyEventManager is reset with null and an empty
     * string is returned.
     */
    suspend fun callLogIn(params: Map<String, Any>, logInExtra: String?, block: Callback2? = null): String? {
        return try {
            val result = sendHttpRequest("login", params, logInExtra)
            block?.invoke(result, null)
            SurveyEventManager.setNXLogEvents(result)
            return result
        } catch (e: Throwable) {
            CompletionService.printError(e)
            block?.invoke(null, e)
            if(block == null) { throw e } else {
                SurveyEventManager.setNXLogEvents(null)
                ""
            }
        }
    }

    /**
     * Stores the parsed authMethod in SurveyManager before notifying block; a failed request is
     * reported to block and turns into a null return instead of a throw.
     */
    suspend fun callGetInitialSettingInfo(params: Map<String, Any>, commandID: String?, block: Callback2 = {_,_->}) : String? {
        return try {
            val result = sendHttpRequest("getInitialSettingInfo", params)
            setGetInitialSettingInfo(result)
            block.invoke(result, null)
            return result
        } catch (e: Throwable) {
            CompletionService.printError(e)
            block.invoke(null, e)
            return null
        }
    }

    /**
     * block is called exactly once, with null on success or the caught error.
     */
    suspend fun callLog(commandID: String?, params: Map<String, Any?>, block: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("log", params)
            block(null)
        } catch (e: Throwable) {
            CompletionService.printError(e)
            block(e)
        }
    }

    /**
     * Suspends until the log request ends; since CallLogRequest resumes with Unit in both cases,
     * this returns normally even when the request failed.
     */
    suspend fun callLog(params: Map<String, Any?>) {
        suspendCoroutine<Unit> { continuation ->
            CloudCalls.scope.launch {
                // CallLogRequest resumes the caller itself.
                CallLogRequest(params, continuation).run { invoke() }
            }
        }
    }

    /**
     * Sends the capture payload and reports only success or failure to block; the response body is
     * not read.
     */
    suspend fun callCapture(commandID: String?, map: Map<String, Any?>, block: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("capture", map)
            block(null)
        } catch (e: Throwable) {
            CompletionService.printError(e)
            block(e)
        }
    }

    /**
     * Same pattern as callCapture, against the captureDetail endpoint.
     */
    suspend fun callCaptureDetail(commandID: String?, map: Map<String, Any>, block: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("captureDetail", map)
            block(null)
        } catch (e: Throwable) {
            CompletionService.printError(e)
            block(e)
        }
    }

    suspend fun callCustomLog(commandID: String?, map: Map<String, Any>, block: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("customLog", map)
            block(null)
        } catch (e: Throwable) {
            CompletionService.printError(e)
            block(e)
        }
    }

    suspend fun callDeviceToken(commandID: String?, map: Map<String, Any>, block: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("deviceToken", map)
            block(null)
        } catch (e: Throwable) {
            CompletionService.printError(e)
            block(e)
        }
    }

    /**
     * The launch result is not returned, so the caller cannot wait for or learn the outcome of
     * BookmarkSender.
     */
    internal fun callBookmark(eventId: String, sid: String) {
        CloudCalls.scope.launch {
            BookmarkSender(eventId, sid)(this)
        }
    }

    /**
     * Returns the launched Job so the caller can cancel or join the ping.
     */
    fun callPing(sid: String): Job {
        return CloudCalls.scope.launch {
            PingSender(sid)(this)
        }
    }

    suspend fun callInAppAnswer(commandID: String?, map: Map<String, Any>, block: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("inAppAnswer", map)
            block(null)
        } catch (e: Throwable) {
            CompletionService.printError(e)
            block(e)
        }
    }

    suspend fun callQuickFeedback(feedback: Feedback, commandID: String, block: Callback0 = {}) {
        // Delegates to QuickFeedbackApi, passing an empty list for its list parameter.
        QuickFeedbackApi.postQuickFeedback(feedback, commandID, emptyList(), block)
    }

    suspend fun callScreenShotDetail(commandID: String?, map: Map<String, Any>, block: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("screenShotDetail", map)
            block(null)
        } catch (e: Throwable) {
            CompletionService.printError(e)
            block(e)
        }
    }

    /**
     * The result object may carry eventName and surveyPack, each optional. A present surveyPack is
     * queued in SurveyManager before block runs, so block can rely on it already being queued. An
     * envelope with neither a result nor an error status gives the no-response error instead.
     */
    suspend fun callEvent(commandID: String?, map: Map<String, Any?>, block: Callback3) {
        try {
            val result = sendHttpRequest("event", map)
            val resultObj = parseResultObject(result)

            if (resultObj != null) {
                val eventName = resultObj["eventName"]?.let { CloudCalls.json.decodeFromJsonElement<String>(it) }
                val surveyPack = resultObj["surveyPack"]?.let { CloudCalls.json.decodeFromJsonElement<SurveyPack>(it) }
                surveyPack?.let { SurveyManager.addInAppSurveyPackToQueue(it) }
                block(eventName, surveyPack, null)
            } else {
                block(null, null, Throwable("Event calls - no response"))
            }
        } catch (e: Throwable) {
            CompletionService.printError(e)
            block(null, null ,e)
        }
    }

    /**
     * Uses RoomInfoRequest, which decodes the body directly as JanusRoomInfo, and stores the
     * object in SurveyManager before calling block; errors here are printed with println rather
     * than CompletionService.printError.
     */
    suspend fun callGetJanusRoomInfo(commandID: String, block: Callback2) {
        try {
            val json = CompletionService.notNullParams(
                mapOf("commandID" to commandID, "locale" to SdkState.nexon_toy_locale)
            )
            // Suspends until RoomInfoRequest resumes; an exception it resumes with is thrown here
            // and reaches the catch below.
            val roomInfo = suspendCoroutine<JanusRoomInfo> { continuation ->
                CloudCalls.scope.launch {
                    RoomInfoRequest("/getJanusRoomInfo", json, continuation).run { invoke() }
                }
            }
            SurveyManager.janusRoomInfo = roomInfo
            block(roomInfo, null)
        } catch (e: Throwable) {
            println(e)
            block(null, e)
        }
    }

    /**
     * Goes through sendHttpRequest: block receives the raw response string and nothing is stored
     * in SurveyManager; setGetJanusRoomInfo can parse and store such a string.
     */
    suspend fun callGetJanusRoomInfo(commandID: String?, map: Map<String, Any>, block: Callback2) {
        try {
            val result = sendHttpRequest("getJanusRoomInfo", map)
            block(result, null)
        } catch (e: Throwable) {
            CompletionService.printError(e)
            block(null, e)
        }
    }

    /**
     * The fetched SurveyPack is queued before block sees it; on failure nothing is queued and
     * block receives the error.
     */
    suspend fun callGetSurveyPack(commandID: String, block: Callback2) {
        try {
            val json = CompletionService.notNullParams(
                mapOf("commandID" to commandID, "locale" to SdkState.nexon_toy_locale)
            )
            val surveyPack = suspendCoroutine<SurveyPack> { continuation ->
                CloudCalls.scope.launch {
                    SurveyPackRequest("/getSurveyPack", json, continuation).run { invoke() }
                }
            }
            SurveyManager.addInAppSurveyPackToQueue(surveyPack)
            block(surveyPack, null)
        } catch (e: Throwable) {
            CompletionService.printError(e)
            block(null, e)
        }
    }

    suspend fun callDebugTestCode(block: Callback2) {
        try {
            // block gets null when the envelope has no result or the result has no testCode key.
            val resultObj = parseResultObject(sendHttpRequest("debugTestCode"))
            val testCode = resultObj?.get("testCode")?.let { CloudCalls.json.decodeFromJsonElement<String>(it) }
            block(testCode, null)
        } catch (e: Throwable) {
            CompletionService.printError(e)
            block(null, e)
        }
    }

    /**
     * Returns the String that HttpRequestCoroutine resumes with, or throws the exception it
     * resumes with; most calls here go through this path.
     */
    internal suspend fun sendHttpRequest(
        path: String,
        map: Map<String, Any?>? = null,
        logInExtra: String? = null
    ): String {
        println("sendHttpRequest : $path")

        // Runs the request in CloudCalls.scope and resumes this caller with its result or
        // exception. A new client is taken from Platform for every call.
        return suspendCoroutine { continuation ->
            val client = Platform.httpClient()
            CloudCalls.scope.launch {
                HttpRequestCoroutine(path, map, logInExtra, client, continuation)(this)
            }
        }
    }

    /**
     * Like the other set helpers, returns null on success and an error message on failure instead
     * of throwing.
     */
    fun setGetJanusRoomInfo(obj: String?): String? {
        try {
            SurveyManager.janusRoomInfo = convertToJanusRoomInfo(obj)
        } catch (e: Throwable) {
            return e.message ?: "No Error Message  - InAppAnswer"
        }
        return null
    }

    /**
     * result.sections must be a JSON array; a missing key or any other JSON type yields the No
     * Sections found message and leaves InAppSurveyStore untouched.
     */
    fun setInAppSections(obj: String?): String? {
        try {
            val resultObj = parseResultObject(obj) ?: return "No result  - InAppSection"
            val sections = resultObj["sections"] as? JsonArray
            if (sections != null) {
                InAppSurveyStore.initSurveyData(sections)
            } else {
                return "No Sections found  - InAppSection"
            }
        } catch (e: Throwable) {
            return e.message ?: "No Error Message  - InAppSection"
        }

        return null
    }

    /**
     * Throws an Error, not an Exception, when the envelope has no result; malformed bodies throw
     * from parseResultObject.
     */
    fun convertToJanusRoomInfo(obj: String?): JanusRoomInfo {
        val resultObj = parseResultObject(obj) ?: throw Error("No result  - GetJanusRoomInfo")
        return CloudCalls.json.decodeFromJsonElement(resultObj)
    }

    /**
     * Hands the whole result object to SurveyManager.initWithLoginResult; a body without a result
     * gives a message rather than an exception.
     */
    fun setLogin(obj: String?): String? {
        try {
            val resultObj = parseResultObject(obj)
            if (resultObj != null) {
                SurveyManager.initWithLoginResult(resultObj)
            } else {
                return "No error, but No Result - login"
            }
        } catch (e: Throwable) {
            return e.message ?: "No Error Message 2 - GetInitialSetting"
        }

        return null
    }

    fun setGetInitialSettingInfo(obj: String?): String? {
        try {
            val resultObj = parseResultObject(obj)
            if (resultObj != null) {
                val authMethodString = resultObj["authMethod"]?.let { CloudCalls.json.decodeFromJsonElement<String>(it) }
                if (authMethodString != null) {
                    // Unrecognized strings fall back to USER_ID, so "email" would become USER_ID;
                    // a missing authMethod key leaves the current value and still counts as
                    // success.
                    SurveyManager.authMethod = when (authMethodString) {
                        "userCode" -> AuthMethod.USER_CODE
                        "deviceId" -> AuthMethod.DEVICE_ID
                        "nexonId" -> AuthMethod.NEXON_ID
                        else -> AuthMethod.USER_ID
                    }
                    println("client authMethod set :${SurveyManager.authMethod}")
                }
            } else {
                return "No error, but No Result - GetInitialSetting"
            }
        } catch (e: Throwable) {
            return e.message ?: "No Error Message 2 - GetInitialSetting"
        }

        return null
    }

    /**
     * Envelope read by parseResultObject; every field has a default so partial replies decode,
     * with code at 200 when absent.
     */
    @Serializable
    @SerialName("io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse")
    data class AppTestResultJsonObjectResponse(
        val result: JsonObject? = null,
        val status: String? = null,
        val error: String? = null,
        val code: Int = 200
    )

    /**
     * Array counterpart of the object envelope, read by parseResultArray.
     */
    @Serializable
    @SerialName("io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork.AppTestResultJsonArrayResponse")
    data class AppTestResultJsonArrayResponse(
        val result: JsonArray? = null,
        val status: String? = null,
        val error: String? = null,
        val code: Int = 200
    )

    /**
     * Second shape tried by parseErrorMessage; the status number becomes the message text.
     */
    @Serializable
    @SerialName("io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork.ServerErrorCheck")
    data class ServerErrorCheck(
        val status: Int = 200
    )

    /**
     * First shape tried by parseErrorMessage.
     */
    @Serializable
    @SerialName("io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork.StringErrorCheck")
    data class StringErrorCheck(
        val error: String? = null // Content can be a string
    )

    /**
     * Third shape tried by parseErrorMessage; its values are joined with ", " into one message.
     */
    @Serializable
    @SerialName("io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork.ObjectErrorCheck")
    data class ObjectErrorCheck(
        val error: Map<String, String>? = null // Contents can be objects
    )

    // Runs block up to `times` attempts and rethrows the last failure if none succeeded.
    internal suspend fun <T> retry(times: Int, block: suspend () -> T): T {
        /**
         * Example: times 3 with failures on the first two tries returns the third result; times 0
         * runs nothing, leaves lastError null and throws IllegalStateException.
         */
        var lastError: Throwable? = null
        repeat(times) {
            try {
                return block()
            } catch (e: Throwable) {
                lastError = e
            }
        }
        throw lastError ?: IllegalStateException("All tries failed without an exception")
    }

    /**
     * Tries three shapes and the first decode that succeeds decides the message: a string error,
     * then a numeric status as text, then an object error whose values are joined. If none decode,
     * a fixed fallback is returned. Null input throws instead, and a body of {} decodes as
     * StringErrorCheck and yields null.
     */
    private fun parseErrorMessage(obj: String?): String? {
        obj ?: throw Throwable("No Error Message (No Source)")
        return try {
            CloudCalls.json.decodeFromString<StringErrorCheck>(obj).error
        } catch (e: Throwable) {
            try {
                CloudCalls.json.decodeFromString<ServerErrorCheck>(obj).status.toString()
            } catch (e: Throwable) {
                try {
                    val errors = CloudCalls.json.decodeFromString<ObjectErrorCheck>(obj).error
                    with(errors?.values?.joinToString()) {
                        if(this == null || this.isBlank()) "No Error Message(Object)" else this
                    }
                } catch (e: Throwable) {
                    "No Error Message(wrong JSON)"
                }
            }
        }
    }

    /**
     * Three outcomes: the result object, null when there is neither a result nor an error status,
     * or a thrown Throwable. The error-status throw sits inside the try, so it is caught as well
     * and replaced by a Throwable carrying parseErrorMessage's reading of the whole body.
     */
    private fun parseResultObject(obj: String?): JsonObject? {
        if(obj == null) throw Throwable("no result")
        try {
            val objResponse = CloudCalls.json.decodeFromString<AppTestResultJsonObjectResponse>(obj)
            objResponse.result?.let { return it }
            if(objResponse.status == "error") throw Throwable(objResponse.error)
            return null
        } catch (e: Throwable) {
            throw Throwable(parseErrorMessage(obj))
        }
    }

    /**
     * Same three outcomes as parseResultObject, with a JSON array as the result.
     */
    private fun parseResultArray(obj: String?): JsonArray? {
        if(obj == null) throw Throwable("no result")
        try {
            val objResponse = CloudCalls.json.decodeFromString<AppTestResultJsonArrayResponse>(obj)
            objResponse.result?.let { return it }
            if(objResponse.status == "error") throw Throwable(objResponse.error)
            return null
        } catch (e: Throwable) {
            throw Throwable(parseErrorMessage(obj))
        }
    }
}
