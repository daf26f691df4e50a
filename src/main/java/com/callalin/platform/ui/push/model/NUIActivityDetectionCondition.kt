/*
 * A before/after activity pair, with a mutable flag for whether the earlier activity was detected.
 */
package com.callalin.platform.ui.push.model

data class NUIActivityDetectionCondition(
    val before: String,
    val after: String,
    var isPreviousActivityDetected: Boolean = false,
)
