/*
 * Groups on/off flags for three analytics tools with an Adjust app token and the app secret.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model

data class NXPMarketingToolInfo(
    val useFA: Boolean,
    val useNxLog: Boolean,
    val useAdjust: Boolean,
    val adjustAppToken: String,
    val appSecret: NXPAppSecretInfo
)
