/*
 * Social service categories; each sub is the constant's own name, such as "KAKAO".
 */
package com.callalin.core_ktx.core.log.model

/**
 * 소셜 관련 카테고리
 */
enum class Social : NXPLogCategory {
    GAME_CENTER,
    TWITTER,
    FACEBOOK,
    KAKAO
    ;

    override val sub = name
}
