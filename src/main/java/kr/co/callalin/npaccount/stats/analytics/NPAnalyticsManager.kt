package kr.co.callalin.npaccount.stats.analytics

import android.app.Application
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.stat.analytics.core.NPALogInfo
import com.callalin.platform.stat.analytics.core.NPALogManager
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo
import com.callalin.platform.stat.analytics.log.NPAInitializeLog
import com.callalin.platform.stat.analytics.log.NPAOnlyOnceLog
import com.callalin.platform.stat.analytics.log.NPARequestLog
import com.callalin.platform.stat.analytics.log.NPAUserInfoRequestLog
import com.callalin.platform.stat.analytics.log.NXPLog
import java.util.concurrent.TimeUnit

/**
 * Sets the engine up and builds the logs and settings that NPAnalytics hands to its message
 * thread (NPAMsgHandlerThread). A log's body is its data; a setting travels as a log whose body
 * holds the key and value. Null: the call's values can't make one.
 */
object NPAnalyticsManager {
    const val LOG_TYPE_DEV = "DevLog"
    const val LOG_TYPE_ERROR = "ErrorLog"
    const val LOG_TYPE_FUNNEL = "FunnelLog"
    const val LOG_TYPE_STAGE = "StageLog"

    @JvmStatic
    fun getInstance() = this

    /**
     * False without a service id; else the device and game fields of every log are read and the
     * log sender starts.
     */
    fun initialize(application: Application, clientInfo: NPAGameClientInfo): Boolean {
        if (clientInfo.serviceId.isNullOrEmpty()) {
            return false
        }
        NPALogInfo.getInstance().initialize(application, clientInfo)
        NPASystemInfo.getInstance().appLocale = clientInfo.appLocale
        NPASystemInfo.getInstance().isSystemSnapshotOn = clientInfo.customConfig?.get("systemSnapshotOn") == true
        NPALogManager.getInstance().start(clientInfo.regionDomain)
        return true
    }

    fun getInitializeLog() = NPAInitializeLog()

    fun getCustomLog(key: String?, log: String?): NXPLog = NXPLog(true, key, 0, toMap(log))

    fun getOnlyOnceLog(key: String?, log: String?) = NPAOnlyOnceLog(key, toMap(log))

    fun getDevLog(level: Int, msg: String?): NXPLog =
        NXPLog(true, LOG_TYPE_DEV, 0, mutableMapOf("level" to level, "message" to msg.orEmpty()))

    fun getErrorLog(errKey: Int, errMsg: String?): NXPLog =
        NXPLog(true, LOG_TYPE_ERROR, 0, mutableMapOf("errorkey" to errKey, "errormessage" to errMsg.orEmpty()))

    fun getFunnelLog(step: String?, funnelID: String?): NXPLog =
        NXPLog(true, LOG_TYPE_FUNNEL, 0, mutableMapOf("step" to step.orEmpty(), "funnelid" to funnelID.orEmpty()))

    fun getStageLog(start: Int, stage: String?): NXPLog =
        NXPLog(true, LOG_TYPE_STAGE, 0, mutableMapOf("stage" to start, "comment" to stage.orEmpty()))

    /**
     * The system information of a map, or of JSON text.
     */
    fun getSystemSnapshotLog(jsonBody: Any?): NXPLog? {
        val body = when (jsonBody) {
            is Map<*, *> -> jsonBody.entries.filter { it.key != null && it.value != null }
                .associateTo(LinkedHashMap()) { it.key.toString() to it.value!! }
            is String -> toMap(jsonBody)
            else -> null
        } ?: return null
        return NXPLog(true, "NXLog_SystemSnapshotM", 0, body)
    }

    /**
     * A field of the user's info_user: a text, number or true/false.
     */
    fun getInfoUserLog(key: String, value: Any): NXPLog? =
        if (value is String || value is Number || value is Boolean) setting(key, value) else null

    fun getUserExtraInfoLog(key: String, buffer: String): NXPLog = setting(key, buffer)

    fun getExtraBodyInfo(key: String, value: String?): NXPLog = setting(key, value)

    fun getExtraCommonInfo(fieldName: String): NXPLog = setting(fieldName, null)

    fun getExtraCommonInfo(fieldName: String, buffer: String): NXPLog = setting(fieldName, buffer)

    fun getUserInfoRequestLog(userInfo: NPAUserInfo?) = NPAUserInfoRequestLog(userInfo?.copy())

    fun getLogSendInfo(period: Long, timeUnit: TimeUnit?): NPARequestLog? =
        if (period > 0 && timeUnit != null) NPARequestLog(timeUnit.toMillis(period)) else null

    /**
     * A field of the log header: the device and game fields and those the game added.
     */
    fun getFieldValue(key: String?): String? = NPALogInfo.getInstance().getCommonField(key)?.toString()

    private fun setting(key: String, value: Any?): NXPLog =
        NXPLog().apply { logType = key; value?.let { logBody[key] = it } }

    private fun toMap(json: String?): MutableMap<String, Any>? =
        json?.let { runCatching { NXPJsonUtil.fromObject<LinkedHashMap<String, Any>>(it) }.getOrNull() }
}
