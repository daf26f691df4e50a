/*
 * Holds a zone ID string; currentSystemDefault reads the default zone.
 */
package app.time

class ZoneIdHolder(val id: String) {
    companion object {
        fun currentSystemDefault(): ZoneIdHolder = ZoneIdHolder(SystemTimeUtils.zoneId())
    }
}
