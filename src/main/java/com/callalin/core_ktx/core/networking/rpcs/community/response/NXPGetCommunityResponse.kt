package com.callalin.core_ktx.core.networking.rpcs.community.response

import com.callalin.core_ktx.core.networking.rpcs.community.model.NXPCommunityHome
import com.callalin.core_ktx.core.networking.rpcs.community.model.NXPRegionChange

/**
 * 커뮤니티 정보 응답 모델
 *
 * @property communityId 커뮤니티 ID
 * @property userTitle 유저 타이틀
 * @property languageCode 현재 커뮤니티 언어 코드
 * @property countryCodes 현재 커뮤니티 국가 코드 목록
 * @property alias 커뮤니티 별칭
 * @property communityHome 커뮤니티 홈 정보
 * @property regionChangeList 지역 변경 정보 목록
 */
data class NXPGetCommunityResponse(
    val communityId: Long = 0,
    val userTitle: String? = null,
    val languageCode: String? = null,
    val countryCodes: List<String>? = null,
    val alias: String? = null,
    val communityHome: NXPCommunityHome? = null,
    val regionChangeList: List<NXPRegionChange>? = null
) : NXPCommunityResponseBase()
