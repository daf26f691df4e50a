/*
 * Base log record that combines a header built from shared singletons and a type-specific body
 * into one nested map. A subclass fills logBody, usually in its createLogBody override. createLog
 * then adds the common body fields, builds the header once and wraps header and body under the
 * log's type. If the body is empty, createLog produces nothing and returns false. The header, body
 * and final log maps are LinkedHashMaps, so they iterate in insertion order.
 */
package com.callalin.platform.stat.analytics.log

import android.os.SystemClock
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.stat.analytics.core.NPACallbackManager
import com.callalin.platform.stat.analytics.core.NPALogInfo
import com.callalin.platform.stat.analytics.core.NPATimeManager
import com.callalin.platform.stat.analytics.core.NPAUserManager
import com.callalin.platform.stat.analytics.feature.infouser.NPAInfoUser
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFilterManager
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo
import com.callalin.platform.stat.analytics.util.NPAStringUtil

open class NXPLog {

    var toyErrorCode: NXToyErrorCode = NXToyErrorCode.UNKNOWN_ERROR

    /**
     * Captured when the object is constructed, not when createLog runs, from the clock that counts
     * milliseconds since boot.
     */
    var createUpTime = SystemClock.elapsedRealtime()
    var createLogTime = NPATimeManager.getInstance().currentTimestamp
    var isExternalLog = false
    var summaryType: Int = 0
    var logType: String? = null

    /**
     * Log Header에 들어갈 정보
     */
    var sequenceNo = 0L
    var typeSequenceNo = 0L
    var sessionId: String? = null

    /**
     * Log Body에 들어갈 정보
     */
    var logBody: MutableMap<String, Any> = LinkedHashMap()

    /**
     * 생성된 로그
     */
    var log: MutableMap<String?, Any?> = LinkedHashMap()
    var logHeader: MutableMap<String, Any?> = LinkedHashMap()

    /**
     * Callback
     */
    var callback: NPACallbackManager.Callback? = null

    constructor()
    constructor(isExternalLog: Boolean, logType: String?) {
        this.isExternalLog = isExternalLog
        this.logType = logType
    }

    constructor(isExternalLog: Boolean, logType: String?, summaryType: Int) : this(isExternalLog, logType) {
        this.summaryType = summaryType
    }

    /**
     * A non-null logBody is kept as the same map object, so later changes made by the caller show
     * up in this log; null keeps the default empty map.
     */
    constructor(isExternalLog: Boolean, logType: String?, summaryType: Int, logBody: MutableMap<String, Any>?) : this(isExternalLog, logType, summaryType) {
        if (logBody != null) {
            this.logBody = logBody
        }
    }

    /**
     * The base version adds nothing and returns false; subclasses override it to fill logBody.
     */
    open fun createLogBody(): Boolean {
        return false
    }

    private fun fillCommonBodyInfo() {
        val logInfo = NPALogInfo.getInstance()

        val commonBodyInfo = logInfo.commonBodyInfo
        if (commonBodyInfo.isNullOrEmpty()) {
            return
        }

        logBody.putAll(commonBodyInfo)
    }


    /**
     * Adds info_user to the body of TOY_-prefixed types, and skips it when the built user info is
     * null or empty.
     */
    private fun fillInfoUserAtToyLog() {
        // TOY_ 로 시작하지 않는 로그 타입은 제외한다.
        if (logType?.startsWith("TOY_") == false) {
            return
        }

        // 이곳에서 info_user 를 추가해 준다.
        val infoUser = NPAInfoUser.getInstance().makeUpInfoUser()
        if (infoUser.isNullOrEmpty()) {
            return
        }
        logBody["info_user"] = infoUser
    }
    private fun fillLogBody() {
        fillCommonBodyInfo()
        fillInfoUserAtToyLog()
    }

    /**
     * 로그 생성
     * 현재 User Id와 user property 같은 경우는 생성 시점에 최신 정보로 설정됨.
     */
    fun createLog(): Boolean {
        // LogBody 가 없으면 만들지 않는다,
        if (logBody.isEmpty()) {
            return false
        }

        // Runs on every call, even when the header and log already exist; putAll just writes the
        // same keys again.
        fillLogBody()

        // LogHeader 만들기
        if (logHeader.isEmpty()) {
            createLogHeader()
        }

        // Built only once. Because logBody is stored by reference, body changes made after this
        // point still appear in log.
        if (log.isEmpty()) {
            // 로그 필터 적용
            log = NPALogFilterManager.filterCommonLogHeader(logHeader)
            log["type"] = logType
            // For example, logType NXLog_InternalStage gives the keys type = NXLog_InternalStage
            // and NXLog_InternalStage = the body map.
            log[logType] = logBody
        }

        return true
    }

    /**
     * 로그 Header 생성
     */
    fun createLogHeader() {
        val logInfo = NPALogInfo.getInstance()
        sequenceNo = logInfo.sequenceNo
        typeSequenceNo = logInfo.getTypeSequenceNo(logType)
        // Uses the pattern N%d on the key plus 10000, so a currentLogKey of 5 gives N10005.
        sessionId = NPAStringUtil.formatWithUSLocale("N%d", logInfo.currentLogKey + 10000L)

        val logHeader = mutableMapOf<String, Any?>(
            "sequenceno" to sequenceNo,
            "typeseqno" to typeSequenceNo,
            "sessionid" to sessionId,
            "ipaddress" to logInfo.clientIPAddress,
            "currentstep" to 4,
            "uuid2" to logInfo.uuid2,
            "sdk_iid" to logInfo.sdkIid,
            "adid" to logInfo.adid,
            "idfv" to logInfo.appSetId,
            "version" to "1.0.0",
            "appversion" to logInfo.appVersion,
            "appversioncode" to logInfo.appVersionCode,
            "datasender" to "10410000",
            "osname" to logInfo.osName,
            "ostype" to logInfo.osType,
            "devicename" to logInfo.deviceName,
            "applocale" to NPASystemInfo.getInstance().appLocale,
            "appid" to logInfo.appId,
            "appplayertype" to NPASystemInfo.getInstance().emulatorType,
            "carriername" to logInfo.carrierName
        )

        // testcaseid is sent only when it is non-zero.
        if (0L != logInfo.testcaseid) {
            logHeader["testcaseid"] = logInfo.testcaseid
        }

        val resourceUserIdentifier = logInfo.resourceUserIdentifier
        if (null != resourceUserIdentifier) {
            logHeader["uuid"] = resourceUserIdentifier
        }

        // Later putAll calls win when keys clash, in this order: game client info, extra common
        // fields, user info, then user extra info. Any of them can overwrite the fixed fields set
        // above.
        NPALogInfo.getInstance().gameClientInfo?.let {
            logHeader.putAll(it)
        }

        logInfo.extraCommonFieldInfo?.let { extraCommonFieldInfo ->
            logHeader.putAll(extraCommonFieldInfo)
        }

        // user_info
        val userInfo = NPAUserManager.getInstance().userInfo
        if (userInfo != null) {
            logHeader.putAll(userInfo.info())
        }

        val userExtraInfo = NPAUserManager.getInstance().userExtraInfo
        if (userExtraInfo != null) {
            logHeader.putAll(userExtraInfo)
        }

        // Merges into the field map and replaces matching keys, rather than replacing the whole
        // map.
        this.logHeader.putAll(logHeader)
    }

}
