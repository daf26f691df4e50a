package com.callalin.platform.ui.community

/**
 * 배너 객체의 타입
 *
 * MAIN_BANNER(= 메인), SUB_BANNER(= 서브)
 */
enum class NUIBannerType {
    /**
     * Picks which view model getter and item count NUICommunityBannerAdapter uses.
     */
    MAIN_BANNER,
    SUB_BANNER,
}
