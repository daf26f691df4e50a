/*
 * Holds the serializable connection settings for one Janus room session and selects
 * region-specific video room and mountpoint data from them based on the stored location.
 */
package model

import app.network.CompletionService
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding still succeeds when fields are missing from the input.
 * The SerialName keeps the serialized type name fixed even if this Kotlin class is renamed or
 * moved.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmJanusRoomInfo")
data class KmmJanusRoomInfo(
    val stunUrlStr: String? = null,

    val bucketName: String? = null,
    val recordingPath: String? = null,

    val location: String = "US",
    val videoroomInfo: VideoRoom? = null,
    val textroomInfo: RegionValue? = null,
    val mountpointInfo: Mountpoints? = null,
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
    val isScreenshareAllowed: Boolean = true,
) {

    /**
     * Any location other than EU or KR falls back to the US entry, so "JP" returns
     * videoroomInfo?.US. The result is null whenever videoroomInfo is null.
     */
    fun myLocationVideoRoom() = when (location) {
        "EU" -> videoroomInfo?.EU
        "KR" -> videoroomInfo?.KR
        else -> videoroomInfo?.US
    }

    // Mountpoint host per region; regions without a host are left out
    val IPDic: Map<String, String>
        get() = CompletionService.filterNotNullValues(
            mapOf(
                "US" to mountpointInfo?.US?.host,
                "EU" to mountpointInfo?.EU?.host,
                "KR" to mountpointInfo?.KR?.host,
            )
        )
}
