/*
 * Holds one call's Janus room settings as a serializable value, under a fixed serial name, with
 * video room and mountpoint data split by region ("US", "EU", "KR"). Its helpers pick the entries
 * that match the region.
 */
package model

import app.cloud.KmmParseCloud
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Janus room info for a call.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmJanusRoomInfo")
data class KmmJanusRoomInfo(
    val stunUrlStr: String? = null,
    val bucketName: String? = null,
    val recordingPath: String? = null,
    val location: String = "US",
    val videoroomInfo: VideoroomInfo? = null,
    val textroomInfo: TextroomInfo? = null,
    val mountpointInfo: Mountpoint? = null,
    val otherDevicesExist: Boolean = false,
    val id: Long = 0L,
    val pin: String? = null,
    val socketUrl: String? = null,
    val restUrl: String? = null,
    val apiToken: String? = null,
    val videoType: String? = null,
    val janusArchiveId: String? = null,
    val projectId: String? = null,
    val blockEmulator: Boolean = false,
    val isUserInRoom: Boolean = false,
    val isMicrophoneAllowed: Boolean = false,
    val precallSessionId: String? = null,
    val isScreenshareAllowed: Boolean = true
) {

    /**
     * Built again on each read. It maps each region code to its mountpoint host and keeps only
     * regions that have a host, so a null mountpointInfo gives an empty map.
     */
    val IPDic: Map<String, String>
        get() = with(KmmParseCloud) {
            mapOf(
                "US" to mountpointInfo?.US?.host,
                "EU" to mountpointInfo?.EU?.host,
                "KR" to mountpointInfo?.KR?.host
            ).filterNotNullValues()
        }

    /**
     * Picks the videoroomInfo entry for location. Any other code, for example "JP", falls back to
     * the US entry. Returns null when videoroomInfo is null.
     */
    fun myLocationVideoRoom(): TextroomInfo? {
        return when (location) {
            "US" -> videoroomInfo?.US
            "EU" -> videoroomInfo?.EU
            "KR" -> videoroomInfo?.KR
            else -> videoroomInfo?.US
        }
    }
}
