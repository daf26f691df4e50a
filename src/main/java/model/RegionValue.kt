package model

import kotlinx.serialization.Serializable

/** A region's Janus room entry (VideoRoom.US/EU/KR, KmmJanusRoomInfo.textroomInfo); no caller reads its fields. */
@Serializable
class RegionValue
