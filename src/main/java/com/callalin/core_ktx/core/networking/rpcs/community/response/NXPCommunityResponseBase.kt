package com.callalin.core_ktx.core.networking.rpcs.community.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * 커뮤니티 보편적인 응답모델 (속성 없음)
 */
abstract class NXPCommunityResponseBase : NXPResponse
