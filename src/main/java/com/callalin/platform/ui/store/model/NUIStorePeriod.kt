/*
 * Pairs a count with an NUIPeriodUnit to describe a span of time.
 */
package com.callalin.platform.ui.store.model

data class NUIStorePeriod(
    val numberOfPeriods: Int,
    val unit: NUIPeriodUnit
)
