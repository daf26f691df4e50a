/*
 * Result of verifying a code: code, text, detail and requestTag go to NXToyResult, and ResultSet
 * carries no data.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 검증 코드 처리 결과를 담는 응답 클래스입니다.
 */
@ExcludeFromDocs
class NXPArenaVerifyCodeResponse(
    code: Int = 0,
    text: String = "",
    detail: String = "",
    requestTag: Int = 0
) : NXToyResult(
    code = code,
    text = text,
    detail = detail,
    requestTag = requestTag
) {
    /**
     * A fieldless holder, so this result carries nothing beyond the inherited code, text, detail
     * and requestTag.
     */
    val result = ResultSet()

    class ResultSet
}
