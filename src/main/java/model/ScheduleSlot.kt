/*
 * Serializable schedule slot holding a time range, end date, interview duration and break
 * interval, plus a start-day label and a selection flag.
 */
package model

import app.alerts.AlertUtils as KmmUtility
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a decoder may omit any of them.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model._ScheduleSlot")
data class _ScheduleSlot(
    val from: KmmDate? = null,
    val to: KmmDate? = null,
    val endDate: KmmDate? = null,
    val interviewDuration: Int = 30,
    val breakInterval: Int = 0,
    val status: String? = null
) {
    var localizedDateString: String? = null
    /**
     * Mutable selection state, false by default and independent of the constructor values.
     */
    var isSelected: Boolean = false

    // Always derived from `from`, also overriding any decoded value
    init {
        localizedDateString = KmmUtility.getFormattedTimeStringFromKmmDate(skeleton = "EEE, MMM dd", kmmDate = from)
    }
}
