package com.callalin.core_ktx.core.log.model

import com.callalin.core_ktx.core.log.constant.NXPLogLevel

/**
 * 출력할 로그 정보 클래스
 * @param logLevel 로그 레벨
 * @param log 출력할 로그
 */
data class NXPToyLog(
    val logLevel: NXPLogLevel,
    val log: String
)
