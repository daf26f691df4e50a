/*
 * Holds campaign task details, split into required and optional lists.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both lists default to null when their key is absent.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model._CampaignTask")
data class _CampaignTask(
    val required: List<CampaignTaskDetail>? = null,
    val optional: List<CampaignTaskDetail>? = null
)
