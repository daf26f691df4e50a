package app.network

import app.callback.Callback0
import app.callback.Callback2
import app.callback.Callback3
import app.model.AuthMethod
import io.lorralor.sharedmodule.Platform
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
import model.JanusRoomInfo
import model.SurveyPack

object BookmarkClient {

    suspend fun callAppTestUserAuthInfo(type: String, guid: String, function: (Throwable?) -> Unit = {}) {
        callAppTestUserAuthInfo(null, mapOf("type" to type, "guid" to guid), function)
    }

    suspend fun callAppTestUserAuthInfo(commandID: String?, map: Map<String, Any>, block: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("setNexonUserInfo", map)
            block(null)
        } catch (e: Throwable) {
            NetworkUtils.printError(e)
            block(e)
        }
    }

    suspend fun callGetEventTriggers(commandID: String?, block: Callback2) {
        try {
            val events = callGetEventTriggers()
            block(events, null)
        } catch (e: Throwable) {
            NetworkUtils.printError(e)
            block(null, e)
        }
    }

    suspend fun callGetEventTriggers(): List<AppTestEvent>? {
        val result = sendHttpRequest("getEventTriggers")
        // A body without a "result" array gives null, not an empty list.
        return parseResultArray(result)?.map { NetworkEnvironment.json.decodeFromJsonElement<AppTestEvent>(it) }
    }

    suspend fun callLogIn(commandID: String, params: Map<String, Any>, block: Callback2) {
        // This overload always passes a block, so login failures reach only the block and never
        // throw here.
        callLogIn(params, null, block)
    }

    /**
     * With no block, a failure is rethrown to the caller. With a block, the block gets the error,
     * NXLogEvents is cleared and "" is returned. On success the block runs before NXLogEvents is
     * set.
     */
    suspend fun callLogIn(params: Map<String, Any>, logInExtra: String?, block: Callback2? = null): String? {
        return try {
            val result = sendHttpRequest("login", params, logInExtra)
            block?.invoke(result, null)
            SurveyEventManager.NXLogEvents = result
            return result
        } catch (e: Throwable) {
            NetworkUtils.printError(e)
            block?.invoke(null, e)
            if(block == null) { throw e } else {
                SurveyEventManager.NXLogEvents = null
                ""
            }
        }
    }

    suspend fun callGetInitialSettingInfo(params: Map<String, Any>, commandID: String?, block: Callback2 = {_,_->}) : String? {
        return try {
            val result = sendHttpRequest("getInitialSettingInfo", params)
            // setGetInitialSettingInfo reports problems as a returned string rather than throwing,
            // so the raw result still goes to block when it could not be parsed.
            setGetInitialSettingInfo(result)
            block.invoke(result, null)
            return result
        } catch (e: Throwable) {
            NetworkUtils.printError(e)
            block.invoke(null, e)
            return null
        }
    }

    suspend fun callLog(commandID: String?, params: Map<String, Any?>, block: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("log", params)
            block(null)
        } catch (e: Throwable) {
            NetworkUtils.printError(e)
            block(e)
        }
    }

    /**
     * Unlike the overload above, a failure here is thrown to the caller instead of going to a
     * callback.
     */
    suspend fun callLog(params: Map<String, Any?>) {
        suspendCoroutine<Unit> { continuation ->
            NetworkEnvironment.scope.launch {
                // A thrown error resumes the caller with that exception through runCatching.
                continuation.resumeWith(runCatching<Unit> { CallLogRequest(params) })
            }
        }
    }

    suspend fun callCapture(commandID: String?, map: Map<String, Any?>, block: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("capture", map)
            block(null)
        } catch (e: Throwable) {
            NetworkUtils.printError(e)
            block(e)
        }
    }

    suspend fun callCaptureDetail(commandID: String?, map: Map<String, Any>, block: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("captureDetail", map)
            block(null)
        } catch (e: Throwable) {
            NetworkUtils.printError(e)
            block(e)
        }
    }

    suspend fun callCustomLog(commandID: String?, map: Map<String, Any>, block: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("customLog", map)
            block(null)
        } catch (e: Throwable) {
            NetworkUtils.printError(e)
            block(e)
        }
    }

    suspend fun callDeviceToken(commandID: String?, map: Map<String, Any>, block: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("deviceToken", map)
            block(null)
        } catch (e: Throwable) {
            NetworkUtils.printError(e)
            block(e)
        }
    }

    internal fun callBookmark(eventId: String, sid: String) {
        // Fire-and-forget: the caller gets no result or error from this.
        NetworkEnvironment.scope.launch {
            BookmarkSender(eventId, sid)
        }
    }

    fun callPing(sid: String): Job {
        // The Job is returned so the caller can cancel the ping.
        return NetworkEnvironment.scope.launch {
            PingSender(sid)
        }
    }

    suspend fun callInAppAnswer(commandID: String?, map: Map<String, Any>, block: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("inAppAnswer", map)
            block(null)
        } catch (e: Throwable) {
            NetworkUtils.printError(e)
            block(e)
        }
    }

    suspend fun callQuickFeedback(feedback: Feedback, commandID: String?, block: Callback0 = {}) {
        FeedbackApi.postQuickFeedback(feedback, commandID, emptyList(), block)
    }

    suspend fun callScreenShotDetail(commandID: String?, map: Map<String, Any>, block: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("screenShotDetail", map)
            block(null)
        } catch (e: Throwable) {
            NetworkUtils.printError(e)
            block(e)
        }
    }

    suspend fun callEvent(commandID: String?, map: Map<String, Any?>, block: Callback3) {
        try {
            val result = sendHttpRequest("event", map)
            val resultObj = parseResultObject(result)

            if (resultObj != null) {
                // Either field may be absent, so eventName can be null while surveyPack is set.
                val eventName = resultObj["eventName"]?.let { NetworkEnvironment.json.decodeFromJsonElement<String>(it) }
                val surveyPack = resultObj["surveyPack"]?.let { NetworkEnvironment.json.decodeFromJsonElement<SurveyPack>(it) }
                // The pack is queued before block runs, so block sees it already queued.
                surveyPack?.let { AuthManager.addInAppSurveyPackToQueue(it) }
                block(eventName, surveyPack, null)
            } else {
                // A body with neither a result nor an error status ends up here.
                block(null, null, Throwable("Event calls - no response"))
            }
        } catch (e: Throwable) {
            NetworkUtils.printError(e)
            block(null, null ,e)
        }
    }

    suspend fun callGetJanusRoomInfo(commandID: String, block: Callback2) {
        try {
            val json = NetworkUtils.notNullParams(
                mapOf("commandID" to commandID, "locale" to RecordingState.nexon_toy_locale)
            )
            val roomInfo = suspendCoroutine<JanusRoomInfo> { continuation ->
                NetworkEnvironment.scope.launch {
                    continuation.resumeWith(runCatching { JanusRoomInfoRequest("/getJanusRoomInfo", json) })
                }
            }
            // Stored before block runs. The overload below returns the raw string and stores
            // nothing.
            AuthManager.janusRoomInfo = roomInfo
            block(roomInfo, null)
        } catch (e: Throwable) {
            println(e)
            block(null, e)
        }
    }

    suspend fun callGetJanusRoomInfo(commandID: String?, map: Map<String, Any>, block: Callback2) {
        try {
            val result = sendHttpRequest("getJanusRoomInfo", map)
            block(result, null)
        } catch (e: Throwable) {
            NetworkUtils.printError(e)
            block(null, e)
        }
    }

    suspend fun callGetSurveyPack(commandID: String, block: Callback2) {
        try {
            val json = NetworkUtils.notNullParams(
                mapOf("commandID" to commandID, "locale" to RecordingState.nexon_toy_locale)
            )
            val surveyPack = suspendCoroutine<SurveyPack> { continuation ->
                NetworkEnvironment.scope.launch {
                    continuation.resumeWith(runCatching { SurveyPackRequest("/getSurveyPack", json) })
                }
            }
            // Every received pack is queued before block is told.
            AuthManager.addInAppSurveyPackToQueue(surveyPack)
            block(surveyPack, null)
        } catch (e: Throwable) {
            NetworkUtils.printError(e)
            block(null, e)
        }
    }

    suspend fun callDebugTestCode(block: Callback2) {
        try {
            val resultObj = parseResultObject(sendHttpRequest("debugTestCode"))
            // Null when the body has no result object or no "testCode".
            val testCode = resultObj?.get("testCode")?.let { NetworkEnvironment.json.decodeFromJsonElement<String>(it) }
            block(testCode, null)
        } catch (e: Throwable) {
            NetworkUtils.printError(e)
            block(null, e)
        }
    }

    internal suspend fun sendHttpRequest(
        path: String,
        map: Map<String, Any?>? = null,
        logInExtra: String? = null
    ): String {
        println("sendHttpRequest : $path")

        // Runs the request in NetworkEnvironment.scope and resumes this caller with its result or
        // exception. A new client is taken from Platform for every call.
        return suspendCoroutine { continuation ->
            val client = Platform.httpClient()
            NetworkEnvironment.scope.launch {
                continuation.resumeWith(runCatching { HttpRequestCoroutine(path, map, logInExtra, client) })
            }
        }
    }

    /**
     * Returns null on success and an error message on failure.
     */
    fun setGetJanusRoomInfo(obj: String?): String? {
        try {
            AuthManager.janusRoomInfo = convertToJanusRoomInfo(obj)
        } catch (e: Throwable) {
            return e.message ?: "No Error Message  - InAppAnswer"
        }
        return null
    }

    fun setInAppSections(obj: String?): String? {
        try {
            // A missing result and missing or non-array "sections" both come back as messages
            // rather than exceptions.
            val resultObj = parseResultObject(obj) ?: return "No result  - InAppSection"
            val sections = resultObj["sections"] as? JsonArray
            if (sections != null) {
                ToastHelper.initSurveyData(sections)
            } else {
                return "No Sections found  - InAppSection"
            }
        } catch (e: Throwable) {
            return e.message ?: "No Error Message  - InAppSection"
        }

        return null
    }

    fun convertToJanusRoomInfo(obj: String?): JanusRoomInfo {
        val resultObj = parseResultObject(obj) ?: throw Error("No result  - GetJanusRoomInfo")
        return NetworkEnvironment.json.decodeFromJsonElement(resultObj)
    }

    /**
     * Returns null on success and a message when there is no result or parsing fails.
     */
    fun setLogin(obj: String?): String? {
        try {
            val resultObj = parseResultObject(obj)
            if (resultObj != null) {
                AuthManager.initWithLoginResult(resultObj)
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
                val authMethodString = resultObj["authMethod"]?.let { NetworkEnvironment.json.decodeFromJsonElement<String>(it) }
                if (authMethodString != null) {
                    // Any unrecognised value falls back to USER_ID. A missing "authMethod" key
                    // leaves the current value unchanged.
                    AuthManager.authMethod = when (authMethodString) {
                        "userCode" -> AuthMethod.USER_CODE
                        "deviceId" -> AuthMethod.DEVICE_ID
                        "nexonId" -> AuthMethod.NEXON_ID
                        else -> AuthMethod.USER_ID
                    }
                    println("client authMethod set :${AuthManager.authMethod}")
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
     * The fixed serial name keeps the serialized name the same wherever this class lives. An
     * absent "code" reads as 200.
     */
    @Serializable
    @SerialName("io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse")
    data class AppTestResultJsonObjectResponse(
        val result: JsonObject? = null,
        val status: String? = null,
        val error: String? = null,
        val code: Int = 200
    )

    @Serializable
    @SerialName("io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork.AppTestResultJsonArrayResponse")
    data class AppTestResultJsonArrayResponse(
        val result: JsonArray? = null,
        val status: String? = null,
        val error: String? = null,
        val code: Int = 200
    )

    @Serializable
    @SerialName("io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork.ServerErrorCheck")
    data class ServerErrorCheck(
        val status: Int = 200
    )

    @Serializable
    @SerialName("io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork.StringErrorCheck")
    data class StringErrorCheck(
        val error: String? = null // Content can be a string
    )

    @Serializable
    @SerialName("io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork.ObjectErrorCheck")
    data class ObjectErrorCheck(
        val error: Map<String, String>? = null // Contents can be objects
    )

    // Runs block up to `times` attempts and rethrows the last failure if none succeeded.
    private suspend fun <T> retry(times: Int, block: suspend () -> T): T {
        var lastError: Throwable? = null
        repeat(times) {
            try {
                // The return inside repeat leaves retry at the first success. Zero or fewer
                // attempts go straight to the IllegalStateException.
                return block()
            } catch (e: Throwable) {
                lastError = e
            }
        }
        throw lastError ?: IllegalStateException("All tries failed without an exception")
    }

    /**
     * Tries three error shapes in order: a string "error", then a numeric "status", then an
     * "error" object whose values are joined. For example {"error":{"a":"x","b":"y"}} gives "x,
     * y". A null body throws instead of returning.
     */
    private fun parseErrorMessage(obj: String?): String? {
        obj ?: throw Throwable("No Error Message (No Source)")
        return try {
            NetworkEnvironment.json.decodeFromString<StringErrorCheck>(obj).error
        } catch (e: Throwable) {
            try {
                NetworkEnvironment.json.decodeFromString<ServerErrorCheck>(obj).status.toString()
            } catch (e: Throwable) {
                try {
                    val errors = NetworkEnvironment.json.decodeFromString<ObjectErrorCheck>(obj).error
                    // A null or blank join falls back to a fixed message, so this branch never
                    // returns null.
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
     * A null body throws, a present "result" is returned, a "status" of "error" throws, and
     * anything else gives null. Every failure inside the try, including that status-error throw,
     * is rethrown with the message parseErrorMessage takes from the same body.
     */
    private fun parseResultObject(obj: String?): JsonObject? {
        if(obj == null) throw Throwable("no result")
        try {
            val objResponse = NetworkEnvironment.json.decodeFromString<AppTestResultJsonObjectResponse>(obj)
            objResponse.result?.let { return it }
            if(objResponse.status == "error") throw Throwable(objResponse.error)
            return null
        } catch (e: Throwable) {
            throw Throwable(parseErrorMessage(obj))
        }
    }

    private fun parseResultArray(obj: String?): JsonArray? {
        if(obj == null) throw Throwable("no result")
        try {
            val objResponse = NetworkEnvironment.json.decodeFromString<AppTestResultJsonArrayResponse>(obj)
            objResponse.result?.let { return it }
            if(objResponse.status == "error") throw Throwable(objResponse.error)
            return null
        } catch (e: Throwable) {
            throw Throwable(parseErrorMessage(obj))
        }
    }
}
