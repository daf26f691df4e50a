package com.callalin.platform.stat.analytics.core

import android.app.Application
import android.os.Build
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo
import kr.co.callalin.npaccount.stats.analytics.NPAGameClientInfo
import kr.co.callalin.npaccount.stats.analytics.NPAnalytics

/**
 * The fields of every log: the device's and the game's (read at initialize), the fields the game
 * added, the log numbering (one sequence over all logs, one per type, and the run of the app the
 * log belongs to), and the level from which developer logs are sent.
 */
object NPALogInfo {
    private const val PREFERENCE_NAME = "NPAnalytics"
    private const val KEY_LOG_KEY = "logKey"

    var devLogLevel = NPAnalytics.DevLogLevel.OFF

    val commonBodyInfo: MutableMap<String, Any> = LinkedHashMap()
    val extraCommonFieldInfo: MutableMap<String, Any?> = LinkedHashMap()
    var gameClientInfo: Map<String, Any?>? = null
        private set

    var currentLogKey = 0L
        private set
    private var lastSequenceNo = 0L
    private val typeSequenceNos = HashMap<String?, Long>()

    var clientIPAddress = ""
    var uuid2 = ""
        private set
    var sdkIid = ""
        private set
    var adid = ""
        private set
    var appSetId = ""
        private set
    var appVersion = ""
        private set
    var appVersionCode = 0
        private set
    val osName = "Android ${Build.VERSION.RELEASE}"
    val osType = "A"
    val deviceName: String = Build.MODEL
    var appId = ""
        private set
    var carrierName = ""
        private set
    var testcaseid = 0L
    var resourceUserIdentifier: String? = null
        private set

    @JvmStatic
    fun getInstance() = this

    /**
     * Reads the device's and the game's fields and starts the next run of the app.
     */
    fun initialize(application: Application, clientInfo: NPAGameClientInfo) {
        val preference = NXToyCommonPreferenceController.getInstance()
        uuid2 = preference.getUUID2()
        sdkIid = preference.getUUID()
        adid = preference.getAdvertisingId()
        appSetId = NXPDevice.appSetId.orEmpty()
        appVersion = runCatching {
            application.packageManager.getPackageInfo(application.packageName, 0).versionName
        }.getOrNull().orEmpty()
        appVersionCode = preference.getAppVersionCode()
        appId = preference.getAppId().ifEmpty { application.packageName }
        carrierName = preference.getCarrierName().orEmpty()
        resourceUserIdentifier = clientInfo.mid?.takeIf { it.isNotEmpty() }
        gameClientInfo = mapOf(
            "serviceid" to clientInfo.serviceId,
            "toyversion" to clientInfo.toyVersion,
        )
        val store = application.getSharedPreferences(PREFERENCE_NAME, 0)
        currentLogKey = store.getLong(KEY_LOG_KEY, 0L) + 1
        store.edit().putLong(KEY_LOG_KEY, currentLogKey).apply()
    }

    val sequenceNo: Long
        @Synchronized get() = ++lastSequenceNo

    @Synchronized
    fun getTypeSequenceNo(logType: String?): Long {
        val next = (typeSequenceNos[logType] ?: 0L) + 1
        typeSequenceNos[logType] = next
        return next
    }

    /**
     * A header field by name.
     */
    fun getCommonField(key: String?): Any? = when (key) {
        null -> null
        in extraCommonFieldInfo -> extraCommonFieldInfo[key]
        else -> mapOf(
            "uuid2" to uuid2, "sdk_iid" to sdkIid, "adid" to adid, "idfv" to appSetId,
            "appversion" to appVersion, "appversioncode" to appVersionCode, "osname" to osName,
            "ostype" to osType, "devicename" to deviceName, "appid" to appId, "carriername" to carrierName,
            "applocale" to NPASystemInfo.getInstance().appLocale, "uuid" to resourceUserIdentifier,
        )[key] ?: gameClientInfo?.get(key)
    }
}
