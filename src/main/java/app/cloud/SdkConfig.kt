/*
 * Holds process-wide mutable configuration for the SDK in one singleton: server credentials,
 * session and user identity, cached unhashed contact details, feature toggles and Toy SDK identity
 * values. An init method fills the fields first. The app-test, forum and Toy init paths also set
 * systemType, which later decides how getUserCode and getAppTestUserCode answer. Readers such as
 * setToySdkHeaders and hasAuth read the fields directly, so they reflect whichever init ran last.
 * resetData clears user and Toy identity but keeps credentials, server URL, platform, environment,
 * systemType and the NP token.
 */
package app.cloud

import app.interview.status.DeviceInfo
import app.kmm.util.KmmUtility
import app.types.AuthMethod
import app.types.BuildEnvironment
import app.types.OsType
import app.types.PcSdkType
import app.types.Platform
import app.types.SystemType
import io.ktor.http.HeadersBuilder
import kotlinx.serialization.decodeFromString
import model.KmmCampaignParticipant
import model.KmmUser

/**
 * SdkConfig
 * Global configuration, credentials, and session state for the SDK.
 */
object SdkConfig {
    // Cloud credentials
    var applicationId: String? = null
    var restAPIKey: String? = null
    var clientKey: String? = null
    var serverUrlStr: String? = null

    // Session / user state
    var myKmmUser: KmmUser? = null
    var sessionToken: String? = null
    var campaignId: String? = null
    var userId: String? = null
    var participant: KmmCampaignParticipant? = null

    // PII cache
    var unHashedScreenName: String? = null
    var unHashedEmail: String? = null
    var unHashedPhoneNumber: String? = null

    // Callbacks
    var firebaseCallback: ((Throwable) -> Unit)? = null

    // System type
    var systemType = SystemType.APP
    var sessionTokenCallback: (() -> Unit)? = null

    // Platform specific codes
    var nexon_np_token: String? = null
    var appTestRawUserCode: String? = null

    // Feature toggles
    var nexon_in_app_survey_enabled = false
    var nexon_streaming_enabled = false
    var nexon_continuous_screen_capture_enabled = false

    var platform = Platform.MTK
    var environment = BuildEnvironment.PROD
    var nexon_always_on_recording = false

    // Debug logger
    private var debugLoggerCallback: (String) -> Unit = { println(it) }

    // Toy SDK variables
    var nexon_toy_locale: String = DeviceInfo.getFullLocale()
    var nexon_pc_sdk_type: PcSdkType = PcSdkType.UNDEFINED
    var nexon_os_type: OsType = OsType.UNDEFINED
    var appNameString: String = ""
    var nexon_service_id: String = ""
    var nexon_guid: String = ""
    var nexon_member_sn: String? = null

    /**
     * Passing null restores the default println logger rather than disabling logging, so
     * printToyDebugMessage always has a target.
     */
    fun setDebugLoggerCallback(function: ((String) -> Unit)?) {
        debugLoggerCallback = function ?: { println(it) }
    }

    /**
     * An explicitly set userId takes precedence over the logged-in user's objectId; if both are
     * null the result is null.
     */
    val myUserId: String?
        get() = userId ?: myKmmUser?.objectId

    /**
     * Returns the app test user code: the GUID in TOY_SDK mode, otherwise the code stored on the device.
     *
     * @param context Platform context for storage.
     */
    fun getAppTestUserCode(context: Any?): String? {
        // In Toy mode the GUID serves as the code and storage is not read, so the context is
        // ignored. Other modes read the persisted value under the same preference name and key
        // that setAppTestUserCode writes.
        return if (systemType == SystemType.TOY_SDK) {
            nexon_guid
        } else {
            DeviceInfo.getPersistentStringOnDevice(
                mContext = context,
                mPrefName = "MTK_APP_TEST_PREFERENCE",
                mKey = "MTK_APP_TEST_USER_CODE"
            )
        }
    }

    /**
     * Get the user code based on the current system type.
     *
     * @return The user code
     */
    suspend fun getUserCode(): String? {
        // Toy mode returns the NP token unchanged. Both app-test types pass the raw code, loaded
        // by initAppTestServerWith or set by setAppTestUserCode, to
        // UserCodeManager.getEncryptedUserCode. Any other system type returns null.
        return when (systemType) {
            SystemType.TOY_SDK -> nexon_np_token
            SystemType.APP_TEST_PATCHER, SystemType.APP_TEST_SDK ->
                UserCodeManager.getEncryptedUserCode(appTestRawUserCode)

            else -> null
        }
    }

    /**
     * Needs both a non-empty GUID and a non-empty NP token. resetData sets the GUID to "", so this
     * turns false after a reset even though the token is kept.
     */
    fun hasAuth(): Boolean = nexon_guid.isNotEmpty() && !nexon_np_token.isNullOrEmpty()

    /**
     * Both forum fields must be non-null; a null participant gives false.
     */
    fun hasForumProfile(): Boolean = participant?.forumEmoji != null && participant?.forumNickName != null

    /**
     * Either the cached unhashed number or the user's stored number counts; blank or
     * whitespace-only values are treated as missing.
     */
    fun hasPhoneNumber(): Boolean = !unHashedPhoneNumber.isNullOrBlank() || !myKmmUser?.phoneNumber.isNullOrBlank()

    /**
     * Always switches to APP_TEST_SDK, overriding any earlier system type. The persisted code is
     * loaded after systemType is set; if TOY_SDK were still active at that point,
     * getAppTestUserCode would return the GUID instead.
     */
    fun initAppTestServerWith(context: Any?, campaignId: String?, serverUrlStr: String?) {
        this.serverUrlStr = serverUrlStr
        this.campaignId = campaignId
        systemType = SystemType.APP_TEST_SDK
        KmmUtility.printLog("initial server url: ${this.serverUrlStr}")
        appTestRawUserCode = getAppTestUserCode(context)
    }

    /**
     * Unlike initServerWith, this overload sets platform and environment in both directions: false
     * flags give MTK and PROD rather than leaving earlier values.
     */
    fun initAppTestServerWith(context: Any?, campaignId: String?, serverUrlStr: String?, isNexon: Boolean, isDebug: Boolean) {
        platform = if (isNexon) Platform.NEXON else Platform.MTK
        environment = if (isDebug) BuildEnvironment.DEBUG else BuildEnvironment.PROD
        initAppTestServerWith(context, campaignId, serverUrlStr)
    }

    fun initForumIdentities(
        platform: Platform,
        system: SystemType,
        environment: BuildEnvironment,
        userId: String?,
        participant: KmmCampaignParticipant?,
        campaignId: String?
    ) {
        this.platform = platform
        this.systemType = system
        this.environment = environment
        this.userId = userId
        this.participant = participant
        // The participant's campaign wins over the given campaign id, even when its objectId is null
        participant?.campaign?.let { this.campaignId = it.objectId } ?: run { this.campaignId = campaignId }
    }

    /**
     * Initialize the server connection.
     *
     * @param applicationId The application ID
     * @param restAPIKey The REST API key
     * @param clientKey The client key
     * @param campaignId The campaign ID
     * @param serverUrlStr The server URL string
     * @param isNexon Whether the NEXON platform is used
     * @param isDebug Whether the DEBUG environment is used
     * @param errorLogCallback Callback for error logging
     * @param invalidSessionTokenCallback Callback for invalid session tokens
     */
    fun initServerWith(
        applicationId: String?,
        restAPIKey: String?,
        clientKey: String?,
        campaignId: String?,
        serverUrlStr: String,
        isNexon: Boolean,
        isDebug: Boolean,
        errorLogCallback: (Throwable) -> Unit,
        invalidSessionTokenCallback: () -> Unit
    ) {
        this.applicationId = applicationId
        this.restAPIKey = restAPIKey
        this.clientKey = clientKey
        this.serverUrlStr = serverUrlStr
        this.campaignId = campaignId
        // Only true flags change state here. False leaves whatever platform and environment were
        // set before, so an earlier DEBUG setting persists.
        if (isNexon) platform = Platform.NEXON
        if (isDebug) environment = BuildEnvironment.DEBUG
        KmmUtility.printLog("initial server url: ${this.serverUrlStr}")
        // Both callbacks are only stored here; this method does not invoke them.
        this.firebaseCallback = errorLogCallback
        this.sessionTokenCallback = invalidSessionTokenCallback
    }

    fun initToyModuleWith(
        serviceId: String?,
        serverUrlStr: String?,
        os: String?,
        guid: String?,
        memberSN: String?,
        sdk: String?,
        npToken: String?,
        enableStreaming: Boolean,
        enableInAppSurvey: Boolean,
        enableContinuousScreenCapture: Boolean
    ) {
        this.serverUrlStr = serverUrlStr
        this.nexon_service_id = serviceId ?: ""
        this.platform = Platform.NEXON
        this.nexon_np_token = npToken
        // Matching is exact and case-sensitive. Any other value, including null or "ios", maps to
        // ANDROID.
        this.nexon_os_type = when (os) {
            "IOS" -> OsType.IOS
            "PC" -> OsType.PC
            else -> OsType.ANDROID
        }
        // An unrecognised or null sdk leaves the previous PC SDK type in place, unlike os, which
        // is always assigned.
        when (sdk) {
            "NATIVE" -> this.nexon_pc_sdk_type = PcSdkType.NATIVE
            "UNREAL" -> this.nexon_pc_sdk_type = PcSdkType.UNREAL
            "UNITY" -> this.nexon_pc_sdk_type = PcSdkType.UNITY
        }
        // A null GUID becomes "", as the service id did above. hasAuth and the header values
        // therefore see empty strings rather than null.
        this.nexon_guid = guid ?: ""
        this.nexon_member_sn = memberSN
        this.systemType = SystemType.TOY_SDK
        this.nexon_streaming_enabled = enableStreaming
        this.nexon_in_app_survey_enabled = enableInAppSurvey
        this.nexon_continuous_screen_capture_enabled = enableContinuousScreenCapture
        // Toy mode also sets SurveyManager.authMethod, a side effect outside this object.
        SurveyManager.authMethod = AuthMethod.NEXON_ID
        KmmUtility.printLog("Initial server url: ${this.serverUrlStr}")
        KmmUtility.printLog("SDK : ${this.nexon_pc_sdk_type.name}")
        KmmUtility.printLog("OS : ${this.nexon_os_type.name}")
        KmmUtility.printLog("GUID : $nexon_guid")
        KmmUtility.printLog("Environment : ${this.environment.name}")
        KmmUtility.printLog("ServiceID : $nexon_service_id")
        // The token is masked in the log; only whether it is present is shown.
        KmmUtility.printLog("npToken: ${if (nexon_np_token.isNullOrEmpty()) "none" else "****"}")
    }

    fun isNexon() = (platform == Platform.NEXON)

    /**
     * A null user, or the one excluded convertType value, gives false. Otherwise the result is the
     * negation of isAnonymous; a null convertType falls through to that check.
     */
    fun isThinkerAccount(): Boolean = myKmmUser?.let {
        if (it.convertType.equals("BYOU")) false
        else !it.isAnonymous()
    } ?: false

    fun isToyEnabledContinuousScreenCapture(): Boolean = nexon_continuous_screen_capture_enabled

    fun isToySDK(): Boolean = (systemType == SystemType.TOY_SDK)

    /**
     * Null messages are dropped without reaching the logger.
     */
    fun printToyDebugMessage(message: String?) {
        message?.let { debugLoggerCallback(it) }
    }

    /**
     * After this, hasAuth and hasForumProfile return false. systemType, platform and the NP token
     * remain, so getUserCode in Toy mode still returns the old token.
     */
    fun resetData() {
        userId = null
        myKmmUser = null
        sessionToken = null
        participant = null
        unHashedEmail = null
        unHashedPhoneNumber = null
        unHashedScreenName = null
        nexon_member_sn = null
        nexon_guid = ""
        nexon_service_id = ""
        nexon_streaming_enabled = false
        nexon_in_app_survey_enabled = false
    }

    /**
     * Writes the same key getAppTestUserCode reads and also updates the in-memory raw code.
     * getUserCode then uses the new value without re-initialising.
     */
    fun setAppTestUserCode(context: Any?, code: String?) {
        DeviceInfo.setPersistentStringOnDevice(
            mContext = context,
            mPrefName = "MTK_APP_TEST_PREFERENCE",
            mKey = "MTK_APP_TEST_USER_CODE",
            value = code
        )
        appTestRawUserCode = code
    }

    /**
     * Appends the Toy SDK-specific member, service id and locale headers to a HeadersBuilder.
     * The member header carries the GUID.
     */
    fun setToySdkHeaders(headers: HeadersBuilder) = with(headers) {
        // Values are appended, not replaced, so calling this twice on the same builder adds
        // duplicate entries for each header.
        append("nexon-member-sn", nexon_guid)
        append("nexon-service-id", nexon_service_id)
        append("nexon-toy-locale", nexon_toy_locale)
    }

    /**
     * A null string does nothing. The raw JSON is logged before decoding. A decoding failure is
     * swallowed and leaves the previous myKmmUser in place.
     */
    fun updateMyKmmUser(jsonStr: String?) {
        jsonStr?.let {
            KmmUtility.printLog(jsonStr)
            try {
                myKmmUser = KmmNetworkManager.json.decodeFromString(jsonStr)
            } catch (_: Throwable) { }
        }
    }

    fun updateNPToken(newToken: String?) {
        nexon_np_token = newToken
    }

    fun updateParticipant(participant: KmmCampaignParticipant?) {
        this.participant = participant
    }
}
