/*
 * Models the getEventKeys reply, extending NXPBoltResponseBase, with an optional result that holds
 * a project id, event keys and marketing-tool settings.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.response

import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPEventKeysInfo
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo

data class NXPGetEventKeysResponse(
    val result: ResultSet? = null
): NXPBoltResponseBase() {

    /**
     * Every field defaults to null, so a reply missing any of them still builds, and callers must
     * null-check each one.
     */
    data class ResultSet(
        val projectId: String? = null,
        val eventKeys: List<NXPEventKeysInfo>? = null,
        val marketingTool: NXPMarketingToolInfo? = null
    )
}
