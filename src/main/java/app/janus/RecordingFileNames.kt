/*
 * Builds a recording file name from the current app config: a path, then room, user, group,
 * meeting, service, video type, stream and device ids, then a millisecond timestamp shifted by the
 * config's time offset.
 */
package app.janus

import java.util.Date

object RecordingFileNames {
    var recordingPath: String? = null

    // For the "apptest" and "mobileux" services a non-empty test device id replaces the device id
    fun getRecordingFileName(videoType: String): String {
        val path = recordingPath ?: "home/ubuntu/record"
        return "$path/${AppConfig.current().roomName}_${AppConfig.current().userId}_${AppConfig.current().groupId}_${AppConfig.current().meetingId}_${AppConfig.current().serviceType}@${videoType}_${AppConfig.current().streamId}_" +
            (if (AppConfig.current().serviceType == "apptest" || AppConfig
                    .current().serviceType == "mobileux"
            ) {
                // For these services testDeviceId must be non-null, or the !! throws; an empty
                // value falls back to deviceId.
                AppConfig.current().testDeviceId!!.takeIf { it.isNotEmpty() }?.let { "${AppConfig.current().testDeviceId}_0_" }
                    ?: "${AppConfig.current().deviceId}_0_"
            } else {
                "${AppConfig.current().deviceId}_0_"
            }) + (Date().time + AppConfig.current().timeOffset)
    }
}
