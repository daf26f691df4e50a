/*
 * Mutable community member record; isAdmin defaults to false when not passed.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.model

data class NXPCommunityUser(
    var userId: Long,
    var npsn: Long,
    var nickname: String?,
    var profileImageUrl: String?,
    var communityId: Long,
    var isAdmin: Boolean = false
)
