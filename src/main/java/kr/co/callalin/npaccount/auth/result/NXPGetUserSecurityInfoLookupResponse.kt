/*
 * Result of a user security info lookup; its constructor takes no requestTag, so NXToyResult gets
 * only code, text and detail.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 유저 보안 정보 조회 결과를 담는 응답 클래스입니다.
 */
@ExcludeFromDocs
class NXPGetUserSecurityInfoLookupResponse(
    code: Int = 0,
    text: String = "",
    detail: String = ""
) : NXToyResult(
    code = code,
    text = text,
    detail = detail
) {
    val result = ResultSet()

    class ResultSet : NXClassInfo() {
        // A non-null Int that defaults to 0, so an unset state reads as 0 rather than null.
        var securityState: Int = 0

        // Nullable, unlike securityState, so a missing id stays null.
        var securityId: String? = null
    }
}
