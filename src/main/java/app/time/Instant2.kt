/*
 * Wraps epoch milliseconds as a comparable instant, ordered by raw milliseconds. now and parse
 * take their values from SystemTimeUtils.
 */
package app.time

import kotlin.time.Duration
import kotlin.time.DurationUnit

class Instant2(private val epochMilliseconds: Long): Comparable<Instant2> {
    companion object {
        fun fromEpochMilliseconds(epochMilliseconds: Long): Instant2 = Instant2(
            epochMilliseconds
        )
        fun now(): Instant2 = Instant2(SystemTimeUtils.now())
        fun parse(isoString: String): Instant2 = Instant2(SystemTimeUtils.parseToTimeStamp(isoString))
    }

    /**
     * Long division truncates toward zero, so 1999 ms gives 1 and -1500 ms gives -1.
     */
    val epochSeconds: Long get() = epochMilliseconds / 1000

    fun plus(duration: Duration): Instant2 {
        // Any exception thrown while adding gives epoch 0 instead.
        return kotlin.runCatching {
            Instant2(epochMilliseconds + duration.toLong(DurationUnit.MILLISECONDS))
        }.getOrDefault(Instant2(0))
    }

    fun toEpochMilliseconds(): Long = epochMilliseconds

    override fun compareTo(other: Instant2): Int {
        return epochMilliseconds.compareTo(other.epochMilliseconds)
    }
}
