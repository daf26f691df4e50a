/*
 * Models a regional community home screen: a layout type, up to three places each holding banners
 * and threads, and optionally more homes for region switching.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.model

import com.google.gson.annotations.SerializedName

/**
 * 지역별 메인 리스트 모델
 */
data class NXPCommunityHome(
    val communityId: Long?,
    val communityHomeType: Type?,
    val place1: Place?,
    val place2: Place?,
    val place3: Place?,
    val regionChangeList : List<NXPCommunityHome>? = null
) {
    /**
     * Gson reads JSON strings TYPE1 to TYPE4 into these constants via SerializedName.
     */
    enum class Type(val type: String) {
        @SerializedName("TYPE1")
        TYPE1("TYPE1"),
        @SerializedName("TYPE2")
        TYPE2("TYPE2"),
        @SerializedName("TYPE3")
        TYPE3("TYPE3"),
        @SerializedName("TYPE4")
        TYPE4("TYPE4");

        companion object {
            /**
             * Looks up by exact constant name, returning null when none matches.
             */
            fun valueOrNullOf(name: String): Type? {
                for (type in values()) {
                    if (type.name == name) {
                        return type
                    }
                }
                return null
            }
        }
    }

    data class Place(
        val banners: List<NXPCommunityBanner>,
        val threads: List<NXPCommunityThread>,
    )
}
