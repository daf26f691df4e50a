package com.callalin.platform.ui.community.models

import com.google.gson.annotations.SerializedName

data class NUICommunityHome(
    /** 커뮤니티 ID */
    val communityId: Long?,
    /** 커뮤니티 홈 타입 */
    val communityHomeType: Type?,
    var place1: Place?,
    var place2: Place?,
    val place3: Place?,
    /** 지역 변경 리스트 */
    val regionChangeList: List<NUICommunityHome>? = null,
) {
    /**
     * 커뮤니티 홈의 특정 영역 데이터입니다.
     *
     * @property banners 해당 영역에 노출할 배너 목록
     * @property threads 해당 영역에 노출할 스레드 목록
     */
    data class Place(
        val banners: List<NUICommunityBanner>,
        val threads: List<NUICommunityThread>,
    ) {

        /**
         * OS 타입이 iOS인 배너를 제외한 배너 목록을 반환합니다.
         *
         * @param type 커뮤니티 홈 타입
         * @return 필터링된 배너 목록(비어 있고 [type]이 [Type.TYPE4]가 아니면 `NUICommunityBanner()` 1개 추가)
         */
        fun getFilteringBanners(type: Type): MutableList<NUICommunityBanner> {
            // Drops banners whose osType is "iOS" in any letter case. The result is a new mutable
            // list, and the stored banners are left unchanged.
            val banners = banners.filterNot { it.osType.equals("iOS", ignoreCase = true) }.toMutableList()

            // When nothing is left and the type is not TYPE4, one default banner is added, so
            // these layouts always get at least one item.
            if (banners.isEmpty() && Type.TYPE4 != type) {
                banners.add(NUICommunityBanner())
            }
            return banners
        }
    }

    /**
     * 커뮤니티 홈 화면 타입입니다.
     *
     * [type]은 타입 문자열이며, [SerializedName]으로 역직렬화 매칭을 제공합니다.
     */
    enum class Type(val type: String) {
        /**
         * Gson maps JSON strings to constants through these names. An unmatched string
         * deserializes to null, which is why communityHomeType is nullable.
         */
        @SerializedName("TYPE1")
        TYPE1("TYPE1"),

        @SerializedName("TYPE2")
        TYPE2("TYPE2"),

        @SerializedName("TYPE3")
        TYPE3("TYPE3"),

        @SerializedName("TYPE4")
        TYPE4("TYPE4"),
        ;

        companion object {
            /**
             * 이름으로 [Type]을 찾습니다.
             *
             * @param name enum name
             * @return 대응하는 [Type] (없으면 null)
             */
            fun valueOrNullOf(name: String): Type? {
                return entries.find { it.name == name }
            }
        }
    }
}
