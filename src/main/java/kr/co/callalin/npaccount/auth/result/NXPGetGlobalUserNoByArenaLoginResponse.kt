/*
 * Result of looking up globalUserNo through an arena login: status fields and requestTag go to
 * NXToyResult, and ResultSet holds globalUserNo and guid.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 아레나 로그인으로 globalUserNo를 조회한 결과를 담는 응답 클래스입니다.
 */
@ExcludeFromDocs
class NXPGetGlobalUserNoByArenaLoginResponse(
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
     * Starts empty; both fields are null until assigned, so readers must handle null.
     */
    val result = ResultSet()

    class ResultSet : NXClassInfo() {
        var globalUserNo: String? = null

        // Set independently of globalUserNo, so either one may be null while the other is set.
        var guid: String? = null
    }
}
