/*
 * Builds the body of an internal stage log from its public fields and merges it into the inherited
 * logBody map. Each body also records the stage code of the internal stage log whose body was
 * built just before it. That code lives in a companion field shared by all instances, so prevStage
 * links bodies in the order createLogBody is called.
 */
package com.callalin.platform.stat.analytics.log

import com.callalin.platform.stat.analytics.util.NPALogger

class NXPInternalStageLog @JvmOverloads constructor(
    isExternalLog: Boolean = true,
    logType: String = NXPNXLogType.InternalStage.logType,
    summaryType: Int = 2
) : NXPLog(isExternalLog, logType, summaryType) {

    var stageCode: Int = 0
    var requestCount: Int = 0
    var requestTime: String? = null
    var elapsedTime: String? = null
    var comment: String = ""
    var error: String? = null
    var errorCode: Int = 0

    /**
     * Always returns true. requestCount is added only together with a non-null requestTime, and
     * errorCode only together with a non-null error.
     */
    override fun createLogBody(): Boolean {
        NPALogger.i("setLogBody in $logType")

        val content = mutableMapOf<String, Any>(
            KEY_INTERNAL_STAGE_CODE to stageCode,
            KEY_INTERNAL_STAGE_PREV_CODE to internalPrevStage,
            KEY_INTERNAL_STAGE_COMMENT to comment
        )

        val requestTime = this.requestTime
        if (requestTime != null) {
            content[KEY_INTERNAL_STAGE_REQUEST_COUNT] = requestCount
            content[KEY_INTERNAL_STAGE_REQUEST_TIME] = requestTime
        }

        val elapsedTime = this.elapsedTime
        if (elapsedTime != null) {
            content[KEY_INTERNAL_STAGE_ELAPSED_TIME] = elapsedTime
        }

        val error = this.error
        if (error != null) {
            content[KEY_INTERNAL_STAGE_ERROR_CDOE] = errorCode
            content[KEY_INTERNAL_STAGE_ERROR] = error
        }

        // This must come after internalPrevStage was read into the map above, because the next
        // body built reads this stageCode as its prevStage.
        internalPrevStage = stageCode

        // putAll overwrites any keys with the same name already in logBody.
        logBody.putAll(content)

        return true
    }

    companion object {
        private const val KEY_INTERNAL_STAGE_CODE = "stage"
        private const val KEY_INTERNAL_STAGE_COMMENT = "comment"
        private const val KEY_INTERNAL_STAGE_REQUEST_COUNT = "requestCount"
        private const val KEY_INTERNAL_STAGE_REQUEST_TIME = "requestTime"
        private const val KEY_INTERNAL_STAGE_PREV_CODE = "prevStage"
        private const val KEY_INTERNAL_STAGE_ELAPSED_TIME = "elapsedTime"
        private const val KEY_INTERNAL_STAGE_ERROR_CDOE = "errorCode"
        private const val KEY_INTERNAL_STAGE_ERROR = "error"

        // 직전에 생성된 로그의 stageCode
        private var internalPrevStage = -3
    }
}
