/*
 * A process-wide mutable singleton holds the SDK's mode, server settings, identity and user state,
 * and offers checks and getters built on them. initAppTestServerWith and initToyModuleWith switch
 * systemType to their modes, while initServerWith stores keys and callbacks and can only raise
 * platform to NEXON or environment to DEBUG, never lower them. Because every initializer writes
 * the same fields, a later call overwrites an earlier one. updateMyKmmUser fills the session
 * token, user id, contact fields and decoded User from a login JSON string, and resetData clears
 * identity data. setToySdkHeaders adds the Toy identity to outgoing request headers.
 */
package app.network

import app.alerts.AlertUtils
import app.callback.Callback0
import app.model.AuthMethod
import app.model.BuildEnvironment
import app.model.OsType
import app.model.PcSdkType
import app.model.PlatformType
import app.model.SystemType
import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import model.Participant
import model.User

object SdkState {
    // ─── Toy SDK flags ───
    var nexon_in_app_survey_enabled = false
    var nexon_continuous_screen_capture_enabled = false
    var nexon_always_on_recording = false

    // ─── Toy SDK auth ───
    var nexon_np_token: String? = null

    // ─── Identity ───
    var participant: Participant? = null
    var userId: String? = null
    var campaignId: String? = null

    // ─── App Test state ───
    var appTestRawUserCode: String? = null

    // ─── Server configuration ───
    var applicationId: String? = null
    var clientKey: String? = null
    var restAPIKey: String? = null
    var serverUrlStr: String? = null

    // ─── User state ───
    var myKmmUser: User? = null
    var sessionToken: String? = null
    var unHashedEmail: String? = null
    var unHashedScreenName: String? = null
    var unHashedPhoneNumber: String? = null
    var firebaseCallback: ((String) -> Unit)? = null
    var sessionTokenCallback: Callback0? = null

    // ─── Toy SDK ───
    var nexon_member_sn: String? = null
    var nexon_streaming_enabled = false

    /** 시스템 구분: APP, APP_TEST_PATCHER, APP_TEST_SDK, TOY_SDK */
    var systemType: SystemType = SystemType.APP

    /** 플랫폼 구분 */
    var platform: PlatformType = PlatformType.MTK

    /** 빌드 환경: DEBUG, PROD */
    var environment: BuildEnvironment = BuildEnvironment.PROD

    /** 콘솔 debug logger. null로 설정하면 println으로 되돌아간다. */
    private var debugLoggerCallback: (String) -> Unit = { println(it) }

    /**
     * An empty string means no GUID; hasAuth treats it as unauthenticated, and getAppTestUserCode
     * returns it as is in Toy mode.
     */
    var nexon_guid: String = ""
    var nexon_service_id: String = ""
    /**
     * Read once from Platform.fullLocale when the object is first used; nothing here assigns it
     * again.
     */
    var nexon_toy_locale: String = io.lorralor.sharedmodule.Platform.fullLocale

    var nexon_os_type: OsType = OsType.UNDEFINED

    /**
     * initToyModuleWith keeps this value when it gets an unknown type, so it stays UNDEFINED until
     * a known one arrives.
     */
    var nexon_pc_sdk_type: PcSdkType = PcSdkType.UNDEFINED

    // ─────────────────────── Computed properties ───────────────────────

    /** App Test 유저 코드 (Toy SDK면 GUID, 아니면 기기에 저장된 값) */
    fun getAppTestUserCode(context: Any?): String? {
        // In Toy mode the GUID is returned even when empty, and the device store is not read.
        return if (isToySDK()) {
            nexon_guid
        } else {
            Platform.getPersistentStringOnDevice(context, "MTK_APP_TEST_PREFERENCE", "MTK_APP_TEST_USER_CODE")
        }
    }

    /** userId 또는 myKmmUser.objectId */
    fun getMyUserId(): String? {
        // An explicit userId wins; for example, with userId null and myKmmUser.objectId "abc" the
        // result is "abc".
        return this.userId ?: this.myKmmUser?.objectId
    }

    /** 인증 토큰 (Toy SDK면 NP Token, App Test면 암호화된 User Code, 그 외에는 null) */
    suspend fun getUserCode(): String? {
        // The function suspends only because the App Test branch calls the encryptor.
        return when(systemType) {
            SystemType.TOY_SDK -> {
                this.nexon_np_token
            }
            SystemType.APP_TEST_PATCHER, SystemType.APP_TEST_SDK -> {
                // appTestRawUserCode stays null until initAppTestServerWith or setAppTestUserCode
                // fills it.
                UserCodeEncryptor.getEncryptedUserCode(this.appTestRawUserCode)
            }
            else -> {
                null
            }
        }
    }

    /** SDK가 정상적으로 인증된 환경인지 확인 */
    fun hasAuth(): Boolean {
        // Both parts are required; for example, GUID "g" with token "" gives false.
        return nexon_guid.isNotEmpty() && nexon_np_token.isNullOrEmpty().not()
    }

    /** 포럼 프로필(nickname + emoji) 설정 여부 */
    fun hasForumProfile(): Boolean {
        // Only presence is checked, so empty strings count as set.
        return participant?.forumEmoji != null && participant?.forumNickName != null
    }

    /** 전화번호 등록 여부 */
    fun hasPhoneNumber(): Boolean {
        // Either source is enough, but blank text such as "  " does not count; with both null,
        // each comparison with false fails and the result is false.
        return unHashedPhoneNumber?.isBlank() == false || myKmmUser?.phoneNumber?.isBlank() == false
    }

    /** 현재 유저가 BYOU 전환 유저가 아니고 익명도 아닌지 */
    fun isThinkerAccount(): Boolean {
        val kmmUser = this.myKmmUser ?: return false
        // A BYOU conversion excludes the user whatever the anonymous flag says, and no user at all
        // gives false.
        return if (kmmUser.convertType == "BYOU") false else !kmmUser.isAnonymous
    }

    /** 플랫폼이 NEXON인지 여부 */
    fun isNexon(): Boolean = platform == PlatformType.NEXON

    /** Toy SDK 모드 여부 */
    fun isToySDK(): Boolean = systemType == SystemType.TOY_SDK

    /** Toy SDK에서 지속적 화면 녹화 활성화 여부 */
    fun isToyEnabledContinuousScreenCapture(): Boolean = nexon_continuous_screen_capture_enabled

    /** App Test 초기화 (플랫폼과 빌드 환경 지정) */
    fun initAppTestServerWith(
        context: Any?,
        campaignId: String?,
        serverUrlStr: String?,
        isNexon: Boolean,
        isDebug: Boolean
    ) {
        // Unlike initServerWith, this overload sets both platform and environment in both
        // directions, so it can undo an earlier NEXON or DEBUG setting.
        if (isNexon) {
            this.platform = PlatformType.NEXON
        } else {
            this.platform = PlatformType.MTK
        }
        if (isDebug) {
            this.environment = BuildEnvironment.DEBUG
        } else {
            this.environment = BuildEnvironment.PROD
        }
        initAppTestServerWith(context, campaignId, serverUrlStr)
    }

    fun initAppTestServerWith(context: Any?, campaignId: String?, serverUrlStr: String?) {
        this.serverUrlStr = serverUrlStr
        this.campaignId = campaignId
        // This overload always marks APP_TEST_SDK and leaves platform and environment as they
        // were.
        this.systemType = SystemType.APP_TEST_SDK
        AlertUtils.printLog("initial server url: " + this.serverUrlStr)
        // This has to follow the systemType change: since the mode is no longer TOY_SDK,
        // getAppTestUserCode reads the device store instead of returning the GUID.
        this.appTestRawUserCode = getAppTestUserCode(context)
    }

    /** Forum 전용 identity 초기화 */
    fun initForumIdentities(
        platform: PlatformType,
        system: SystemType,
        environment: BuildEnvironment,
        userId: String?,
        participant: Participant?,
        campaignId: String?
    ) {
        this.platform = platform
        this.systemType = system
        this.environment = environment
        this.userId = userId
        this.participant = participant

        // The participant's own campaign takes priority over the campaignId argument.
        val campaignLocal = participant?.campaign
        if (participant != null && campaignLocal != null) {
            this.campaignId = campaignLocal.objectId
        } else {
            this.campaignId = campaignId
        }
    }

    /** 서버 설정 초기화 */
    fun initServerWith(
        applicationId: String?,
        restApiKey: String?,
        clientKey: String?,
        campaignId: String?,
        serverUrlStr: String,
        isNexon: Boolean,
        isDebug: Boolean,
        errorLogCallback: (String) -> Unit,
        invalidSessionTokenCallback: Callback0
    ) {
        this.applicationId = applicationId
        this.restAPIKey = restApiKey
        this.clientKey = clientKey
        this.serverUrlStr = serverUrlStr
        this.campaignId = campaignId
        // The flags only raise the setting; false leaves an earlier NEXON or DEBUG value in place.
        if (isNexon) {
            this.platform = PlatformType.NEXON
        }
        if (isDebug) {
            this.environment = BuildEnvironment.DEBUG
        }
        AlertUtils.printLog("initial server url: " + this.serverUrlStr)
        // Both callbacks are only stored here, and this object never invokes them.
        this.firebaseCallback = errorLogCallback
        this.sessionTokenCallback = invalidSessionTokenCallback
    }

    fun setDebugLoggerCallback(callback: ((String) -> Unit)?) {
        // Passing null restores the println default.
        this.debugLoggerCallback = callback ?: { message -> println(message) }
    }

    fun printToyDebugMessage(message: String?) {
        // Null messages are dropped rather than forwarded.
        if (message != null) {
            debugLoggerCallback(message)
        }
    }

    /** Toy SDK 서버 설정 초기화 */
    fun initToyModuleWith(
        serviceId: String?,
        serverUrlStr: String?,
        nexonOsType: String?,
        nexonGuid: String?,
        memberSn: String?,
        nexonPcSdkType: String?,
        npToken: String?,
        isStreamingEnabled: Boolean,
        isInAppSurveyEnabled: Boolean,
        isContinuousScreenCaptureEnabled: Boolean
    ) {
        this.serverUrlStr = serverUrlStr
        this.nexon_service_id = serviceId ?: ""
        this.platform = PlatformType.NEXON
        this.nexon_np_token = npToken
        // Matching is exact, so anything other than "IOS" or "PC", including null or "ios",
        // becomes ANDROID.
        this.nexon_os_type = when (nexonOsType) {
            "IOS" -> OsType.IOS
            "PC" -> OsType.PC
            else -> OsType.ANDROID
        }
        // A null or unrecognised value keeps the previous type.
        this.nexon_pc_sdk_type = when (nexonPcSdkType) {
            "NATIVE" -> PcSdkType.NATIVE
            "UNREAL" -> PcSdkType.UNREAL
            "UNITY" -> PcSdkType.UNITY
            else -> this.nexon_pc_sdk_type
        }
        // A null GUID is stored as empty, which makes hasAuth return false.
        this.nexon_guid = nexonGuid ?: ""
        this.nexon_member_sn = memberSn
        this.systemType = SystemType.TOY_SDK
        this.nexon_streaming_enabled = isStreamingEnabled
        this.nexon_in_app_survey_enabled = isInAppSurveyEnabled
        this.nexon_continuous_screen_capture_enabled = isContinuousScreenCaptureEnabled
        // This writes state outside this object, selecting the NEXON_ID auth method for surveys.
        SurveyManager.authMethod = AuthMethod.NEXON_ID

        AlertUtils.printLog("Initial server url: " + this.serverUrlStr)
        AlertUtils.printLog("SDK : " + this.nexon_pc_sdk_type.name)
        AlertUtils.printLog("OS : " + this.nexon_os_type.name)
        AlertUtils.printLog("GUID : ${this.nexon_guid}")
        // The environment logged is whatever an earlier call set, because this method does not
        // change it.
        AlertUtils.printLog("Environment : " + environment.name)
        AlertUtils.printLog("ServiceID : " + nexon_service_id)
        // 토큰 값 자체는 로그에 남기지 않는다
        AlertUtils.printLog("npToken: " + if (this.nexon_np_token.isNullOrEmpty()) "none" else "***")
    }

    // ─────────────────────── Utility methods ───────────────────────

    fun resetData() {
        // Only identity, contact and Toy identity fields are cleared; mode, platform, server
        // settings, callbacks and the remaining flags keep their values.
        this.userId = null
        this.myKmmUser = null
        this.sessionToken = null
        this.participant = null

        this.unHashedEmail = null
        this.unHashedPhoneNumber = null
        this.unHashedScreenName = null

        this.nexon_member_sn = null
        this.nexon_guid = ""
        this.nexon_service_id = ""
        this.nexon_streaming_enabled = false
        this.nexon_in_app_survey_enabled = false
    }

    fun setAppTestUserCode(context: Any?, userCode: String?) {
        // The code is persisted first and then cached, so later reads outside Toy mode return the
        // same value.
        Platform.setPersistentStringOnDevice(context, "MTK_APP_TEST_PREFERENCE", "MTK_APP_TEST_USER_CODE", userCode)
        this.appTestRawUserCode = userCode
    }

    fun setToySdkHeaders(headers: HeadersBuilder) = with(headers) {
        // The member-sn header value comes from nexon_guid.
        append("nexon-member-sn", nexon_guid)
        append("nexon-service-id", nexon_service_id)
        append("nexon-toy-locale", nexon_toy_locale)
    }

    /**
     * A missing key gives null through the safe call, and a value that is not a primitive throws
     * inside jsonPrimitive, which is caught and turned into null.
     */
    private fun JsonObject.readJsonString(key: String): String? =
        try {
            get(key)?.jsonPrimitive?.content
        } catch (e: Throwable) {
            null
        }

    fun updateMyKmmUser(userJsonString: String?, isAnonymous: Boolean) {
        // Null input leaves all state unchanged.
        if (userJsonString == null) return
        // A malformed string throws here, before any field has changed.
        val parsed = Json.decodeFromString<JsonObject>(userJsonString)
        // Each field is overwritten only when its key is present, so earlier values survive when a
        // key is missing.
        parsed.readJsonString("sessionToken")?.let { sessionToken = it }
        parsed.readJsonString("objectId")?.let { userId = it }
        // The contact fields are skipped on the NEXON platform.
        if (isNexon().not()) {
            parsed.readJsonString("email")?.let { unHashedEmail = it }
            parsed.readJsonString("screenName")?.let { unHashedScreenName = it }
            parsed.readJsonString("phoneNumber")?.let { unHashedPhoneNumber = it }
        }

        // 세션 토큰은 로그에 남기지 않는다
        AlertUtils.printLog(JsonObject(parsed - "sessionToken").toString())
        // A decode failure is swallowed and clears myKmmUser. The anonymous flag below is then
        // skipped.
        try {
            // The whole string is decoded a second time into User using CloudCalls.json,
            // separately from the default Json parse above.
            myKmmUser = CloudCalls.json.decodeFromString<User?>(userJsonString)
        } catch (e: Throwable) {
            myKmmUser = null
        }
        myKmmUser?.setAsAnonymous(isAnonymous)
    }

    fun updateNPToken(npToken: String?) {
        // No check is made here; a null or empty token makes hasAuth return false.
        this.nexon_np_token = npToken
    }

    fun updateParticipant(participant: Participant?) {
        this.participant = participant
    }
}
