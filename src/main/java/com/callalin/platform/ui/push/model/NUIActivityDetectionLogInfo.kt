/*
 * Holds the fields of one activity-detection log entry. getActionInfo joins the two actions as
 * "previous -> after", and toString returns JSON, or "{}" when serialization yields null.
 */
package com.callalin.platform.ui.push.model

import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NUIActivityDetectionLogInfo(
    val isActivityDetection: Boolean = false,
    val serverToClientTime: String = "",
    var notificationTime: String = "",
    var previousActionInfo: String = "UNKNOWN",
    var afterActionInfo: String = "UNKNOWN",
    var isPushTimeout: Boolean = false
) {
    fun getActionInfo() = "$previousActionInfo -> $afterActionInfo"
    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
