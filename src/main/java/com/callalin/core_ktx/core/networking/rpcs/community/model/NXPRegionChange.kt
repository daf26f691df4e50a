/*
 * Holds a community's settings in a mutable data class where only communityId is required and
 * every other field may be null.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.model

data class NXPRegionChange(
    var communityId: Long,
    var userTitle: String?,
    var communityType: String?,
    var countryCodes: List<String>?,
    var alias: String?,
    var languageCode: String?,
    var gaCode: String?,
    var stickerUseYn: String?,
    var sdkFooterYn: String?
)
