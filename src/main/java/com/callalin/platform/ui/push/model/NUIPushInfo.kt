/*
 * Pairs a NUINotificationMessage with a string-keyed map and an NUIActivityDetectionLogInfo.
 */
package com.callalin.platform.ui.push.model

data class NUIPushInfo (
    val message: NUINotificationMessage,
    val bundleMap : Map<String, Any>,
    val activityDetectionLogInfo: NUIActivityDetectionLogInfo
)
