/*
 * Result of linking a membership: status fields and requestTag go to NXToyResult, and ResultSet
 * carries the linked guid and memberId.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 회원 연동 결과를 담는 응답 클래스
 */
@ExcludeFromDocs
class NXPLinkMembershipResponse(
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
     * Declared with an explicit type but built empty; guid and memberId stay null until they are
     * assigned.
     */
    val result: ResultSet = ResultSet()

    class ResultSet : NXClassInfo() {
        var guid: String? = null

        var memberId: String? = null
    }
}
