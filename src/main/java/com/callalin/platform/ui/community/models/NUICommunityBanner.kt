package com.callalin.platform.ui.community.models

/**
 * 커뮤니티 홈 배너 데이터를 나타냅니다.
 *
 * 배너 이미지/링크 동작/노출 조건을 함께 포함합니다.
 *
 * @property title 배너 타이틀
 * @property verticalImageUrl 세로형 배너 이미지 URL
 * @property horizontalImageUrl 가로형 배너 이미지 URL
 * @property webImageUrl 웹용 배너 이미지 URL
 * @property linkType 클릭 시 동작 타입
 * @property linkValue [linkType]에 따른 링크 값
 * @property bannerId 배너 고유 ID
 * @property exposureType 노출 유형(기본값: `ALWAYS`)
 * @property startDate 노출 시작 날짜
 * @property endDate 노출 종료 날짜
 * @property osType OS 타입(기본값: `AOS`)
 */
data class NUICommunityBanner(
    val title: String? = null,
    val verticalImageUrl: String? = null,
    val horizontalImageUrl: String? = null,
    val webImageUrl: String? = null,
    val linkType: LinkType = LinkType.NONE,
    val linkValue: String? = null,
    val bannerId: Long = 0L,
    val exposureType: String = "ALWAYS",
    val startDate: String? = null,
    val endDate: String? = null,
    val osType: String = "AOS",
) {
    /**
     * 가로/세로 배너 이미지가 모두 비어있는지 여부입니다.
     *
     * @return 가로/세로 URL이 모두 빈 문자열이면 `true`
     */
    fun isEmptyBanner(): Boolean {
        // Null URLs do not count as empty. This returns true only when both URLs are non-null
        // empty strings, so a banner with either URL null is never treated as empty.
        return horizontalImageUrl?.isEmpty() == true && verticalImageUrl?.isEmpty() == true
    }

    /**
     * 배너 링크 동작 타입입니다.
     */
    enum class LinkType(val value: Int) {
        WEB_LINK(0),

        THREAD(1),

        BOARD(2),

        META(3),

        CUSTOM_VIEW(4),

        TAB(5),

        INSIGN_AUTH(6),

        /** 링크 동작 없음 */
        NONE(999),
        ;

        companion object {
            /**
             * 문자열 타입을 [LinkType]으로 변환합니다.
             *
             * @param name [LinkType] enum name
             * @return 대응하는 [LinkType] (없으면 null)
             */
            fun valueOrNullOf(name: String): LinkType? {
                // Matches the constant name, not the numeric value, and is case-sensitive.
                // "THREAD" finds THREAD, but "thread" or "1" returns null, so the caller must
                // choose a fallback.
                return entries.find { it.name == name }
            }
        }
    }
}
