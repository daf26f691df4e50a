/*
 * Holds one serializable record of a mobile UX task completion, where every field is optional,
 * defaulting to null, or false for isMobileUxEnd.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit SerialName fixes the serialized class name, so it stays the same if this class
 * moves to another package.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmMobileUXTaskComplete")
public data class KmmMobileUXTaskComplete(
    val transcriptions: List<Transcription>? = null,
    val mobileUx: KmmMobileUX? = null,
    val completedTaskIds: List<String>? = null,
    val isMobileUxEnd: Boolean = false,
    val participant: KmmCampaignParticipant? = null,
    val taskStatus: Map<String, Boolean>? = null,
): ParseObject()
