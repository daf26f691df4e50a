/*
 * Thin wrappers over the system wall-clock milliseconds, ISO parsing and the default time zone ID.
 */
package app.time

import java.util.TimeZone

object SystemTimeUtils {
    fun now(): Long {
        return System.currentTimeMillis()
    }

    fun parseToTimeStamp(isoString: String): Long {
        return IsoTimeParser.parse(isoString)
    }

    fun zoneId(): String = TimeZone.getDefault().id
}
