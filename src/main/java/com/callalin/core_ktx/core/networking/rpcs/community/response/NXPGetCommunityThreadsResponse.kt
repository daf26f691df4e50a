package com.callalin.core_ktx.core.networking.rpcs.community.response

import com.callalin.core_ktx.core.networking.rpcs.community.model.NXPCommunityThread

/**
 * 커뮤니티 게시물(글) 목록 응답 모델
 *
 * @property threads 게시물(글) 정보 목록
 * @property totalElements 전체 게시물(글) 수
 * @property totalPages 전체 페이지 수
 * @property numberOfElements 응답에 내려온 게시물(글) 수
 * @property boardTitle 게시판 제목
 */
data class NXPGetCommunityThreadsResponse (
    val threads: List<NXPCommunityThread> = emptyList(),
    val totalElements: Int = 0,
    val totalPages: Int = 0,
    val numberOfElements: Int = 0,
    val boardTitle: String? = ""
) : NXPCommunityResponseBase()
