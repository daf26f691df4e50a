package com.callalin.core_ktx.core.networking.rpcs

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * 빈 응답 클래스
 */
class NXPEmptyResponse : NXPResponse
